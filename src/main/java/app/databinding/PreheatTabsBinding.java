/*
 * Binds a layout that wraps a TabLayout and hands that TabLayout to the TabBarBinding superclass.
 * Views are located once at construction. The binding has no variables or observed fields, so its
 * only state is a dirty-flag word that invalidateAll sets to 0x1 and executeBindings clears to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;
import com.sandbox.smart.cn.R;

public final class PreheatTabsBinding extends TabBarBinding {

    /**
     * Slot 1 is the tab layout kept by the superclass; slots 2 to 4 are mapped, but no reference
     * to them is kept.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tably_preheat_crack12, 1);
        sViewsWithIds.put(R.id.tabPreheat_setting, 2);
        sViewsWithIds.put(R.id.tabCrack1_setting, 3);
        sViewsWithIds.put(R.id.tabCrack2_setting, 4);
    }

    public long mDirtyFlags = -1L;

    public PreheatTabsBinding(@NonNull android.view.View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, sViewsWithIds));
    }

    private PreheatTabsBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (TabLayout) bindings[1]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings runs, and again after each
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        return variableSet;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

}
