/*
 * Data binding for the home layout. A static table gives 17 child ids the indices 1 to 17, and
 * mapBindings fills an 18-slot array with the root in slot 0; eight of those views are cast and
 * passed to FragHomeBinding. A dirty flag guarded by the instance lock drives rebinding:
 * invalidateAll sets it to 0x2 and requests a rebind, hasPendingBindings reports it, and
 * executeBindings clears it without writing to any view. setVariable accepts only variable id 13.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.norlabex.mars.viewmodel.RecordUploadViewModel;
import com.sandbox.smart.cn.R;

@SuppressWarnings("unchecked")
public final class MainActivityBinding extends FragHomeBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lyLogo, 1);
        sViewsWithIds.put(R.id.img_logo, 2);
        sViewsWithIds.put(R.id.tv_slogan, 3);
        sViewsWithIds.put(R.id.lymain_function, 4);
        sViewsWithIds.put(R.id.linearLayout5, 5);
        sViewsWithIds.put(R.id.btn_official, 6);
        sViewsWithIds.put(R.id.tv_official, 7);
        sViewsWithIds.put(R.id.btn_history, 8);
        sViewsWithIds.put(R.id.tv_history, 9);
        sViewsWithIds.put(R.id.linearLayout, 10);
        sViewsWithIds.put(R.id.btn_pair_device, 11);
        sViewsWithIds.put(R.id.tv_pair_device, 12);
        sViewsWithIds.put(R.id.btn_min_profile, 13);
        sViewsWithIds.put(R.id.tv_min_profile, 14);
        sViewsWithIds.put(R.id.btn_manual_mode, 15);
        sViewsWithIds.put(R.id.tv_manual_mode, 16);
        sViewsWithIds.put(R.id.mNavBottom, 17);
    }

    public MainActivityBinding(@NonNull View root, @Nullable  DataBindingComponent bindingComponent) {
        // The array has 18 slots: slot 0 for the root plus indices 1 to 17 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    // Views are mapped once and then handed to the base binding.
    private MainActivityBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Indices come from sViewsWithIds. R.id.btn_history maps to 8, so bindings[8] is the first
        // ImageButton argument, and R.id.mNavBottom maps to 17 for the BottomNavigationView. A
        // cast fails if the layout's view types differ.
        super(bindingComponent, root , (ImageButton) bindings[8] , (ImageButton) bindings[15] , (ImageButton) bindings[13] , (ImageButton) bindings[6] , (ImageButton) bindings[11] , (ImageView) bindings[2] , (BottomNavigationView) bindings[17] , (TextView) bindings[3]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Field initializers run right after super returns, so this replaces the all-ones initial
        // value of mDirtyFlags with 0x2 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Any other id returns false, which tells the caller that this binding does not handle
            // that variable.
            if (13 == variableId) {
                // The view model is accepted but not bound to any view.
                RecordUploadViewModel viewModel = (RecordUploadViewModel) variable;
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
