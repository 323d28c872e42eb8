/*
 * Binds a layout of 55 mapped views and passes three of them to the ContentBinding2 superclass: a
 * ConstraintLayout, a nested ExtraPanelBinding built from another child, and a RecyclerView. The
 * remaining views are located only so mapBindings can build its array, and no typed reference to
 * them is kept. The binding has no observed fields. Its only state is a dirty-flag word that
 * invalidateAll sets to 0x2 and executeBindings clears without writing to any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sandbox.smart.cn.R;

public final class ResultDetailBinding extends ContentBinding2 {

    /**
     * Covers slots 2 to 54. Slots 0 and 1 are not listed; they are the two tagged
     * ConstraintLayouts whose tags the constructor clears.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ly_result_detail, 2);
        sViewsWithIds.put(R.id.scrollview, 3);
        sViewsWithIds.put(R.id.tv_profile_name, 4);
        sViewsWithIds.put(R.id.tv_result_raw_bean_weight, 5);
        sViewsWithIds.put(R.id.hisotryTabLayout, 6);
        sViewsWithIds.put(R.id.ly_chart, 7);
        sViewsWithIds.put(R.id.mpchartProfile, 8);
        sViewsWithIds.put(R.id.tv_temp, 9);
        sViewsWithIds.put(R.id.ly_truningpoint_crack12_legend, 10);
        sViewsWithIds.put(R.id.textView13, 11);
        sViewsWithIds.put(R.id.textView14, 12);
        sViewsWithIds.put(R.id.tv_yellow_point, 13);
        sViewsWithIds.put(R.id.tv_cracks_legend, 14);
        sViewsWithIds.put(R.id.ly_profile, 15);
        sViewsWithIds.put(R.id.tbl_profile, 16);
        sViewsWithIds.put(R.id.ly_photoandflavor, 17);
        sViewsWithIds.put(R.id.CLpicture, 18);
        sViewsWithIds.put(R.id.tv_info, 19);
        sViewsWithIds.put(R.id.imgTakePhoto, 20);
        sViewsWithIds.put(R.id.imgBean, 21);
        sViewsWithIds.put(R.id.imageFullScreen, 22);
        sViewsWithIds.put(R.id.ly_flavor, 23);
        sViewsWithIds.put(R.id.acid_title, 24);
        sViewsWithIds.put(R.id.img_acid1, 25);
        sViewsWithIds.put(R.id.img_acid2, 26);
        sViewsWithIds.put(R.id.img_acid3, 27);
        sViewsWithIds.put(R.id.img_acid4, 28);
        sViewsWithIds.put(R.id.img_acid5, 29);
        sViewsWithIds.put(R.id.lbl_acid_value, 30);
        sViewsWithIds.put(R.id.aroma_title, 31);
        sViewsWithIds.put(R.id.img_aroma1, 32);
        sViewsWithIds.put(R.id.img_aroma2, 33);
        sViewsWithIds.put(R.id.img_aroma3, 34);
        sViewsWithIds.put(R.id.img_aroma4, 35);
        sViewsWithIds.put(R.id.img_aroma5, 36);
        sViewsWithIds.put(R.id.lbl_aroma_value, 37);
        sViewsWithIds.put(R.id.sweet_title, 38);
        sViewsWithIds.put(R.id.img_sweet1, 39);
        sViewsWithIds.put(R.id.img_sweet2, 40);
        sViewsWithIds.put(R.id.img_sweet3, 41);
        sViewsWithIds.put(R.id.img_sweet4, 42);
        sViewsWithIds.put(R.id.img_sweet5, 43);
        sViewsWithIds.put(R.id.lbl_sweet_value, 44);
        sViewsWithIds.put(R.id.body_title, 45);
        sViewsWithIds.put(R.id.img_body1, 46);
        sViewsWithIds.put(R.id.img_body2, 47);
        sViewsWithIds.put(R.id.img_body3, 48);
        sViewsWithIds.put(R.id.img_body4, 49);
        sViewsWithIds.put(R.id.img_body5, 50);
        sViewsWithIds.put(R.id.lbl_body_value, 51);
        sViewsWithIds.put(R.id.ly_coffee_aged, 52);
        sViewsWithIds.put(R.id.tv_bean_degree, 53);
        sViewsWithIds.put(R.id.tvNote, 54);
    }

    public long mDirtyFlags = -1L;

    public ResultDetailBinding(@NonNull android.view.View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Sizes the array at 55 slots, one more than the highest index in sViewsWithIds, so slot
        // 54 fits.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 55, null, sViewsWithIds));
    }

    private ResultDetailBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent, Object[] bindings) {
        // Passes slot 18 (id CLpicture), slot 16 (tbl_profile) and a nested binding for slot 2
        // (ly_result_detail). When slot 2 is absent, the nested binding is null instead of failing
        // in bind.
        super(bindingComponent, view, (ConstraintLayout) bindings[18],
                bindings[2] != null ? ExtraPanelBinding.bind((View) bindings[2]) : null,
                (RecyclerView) bindings[16]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        ((ConstraintLayout) bindings[1]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Overridden with an empty body, so calling refreshBindings on this binding changes nothing.
     */
    @Override
    public final void refreshBindings() {
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Sets the flags to 0x2 alone, so hasPendingBindings stays true until the next
            // executeBindings clears them.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted; any other id returns false, telling the caller this
        // layout has no such variable.
        if (3 == variableId) {
            // the view model variable is accepted but not bound to any view
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        // Clears the flags and writes to no view, so a rebind here only ends the pending state.
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

}
