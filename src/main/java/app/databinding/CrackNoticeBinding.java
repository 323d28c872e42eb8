/*
 * Data binding for a layout whose root is an AppBarLayout. A static table gives five child ids the
 * indices 1 to 5, and mapBindings fills a six-slot array with the root in slot 0. The base
 * SpinnerBinding receives only the component and the root. One dirty flag, read and written under
 * the instance lock, drives rebinding: invalidateAll sets it and requests a rebind,
 * hasPendingBindings reports it, and executeBindings clears it without writing to any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.AppBarLayout;
import com.sandbox.smart.cn.R;

@SuppressWarnings("unchecked")
public final class CrackNoticeBinding extends SpinnerBinding  {

    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.toolbar_title, 2);
        sViewsWithIds.put(R.id.ly_crack1_notify, 3);
        sViewsWithIds.put(R.id.tv_crack1_notice_title, 4);
        sViewsWithIds.put(R.id.btn_close_crack1_notice, 5);
    }

    public CrackNoticeBinding(@NonNull View root, @Nullable  DataBindingComponent bindingComponent) {
        // The size 6 covers slot 0 for the root plus indices 1 to 5 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    // Views are mapped before the base binding is built.
    private CrackNoticeBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root);
        ((AppBarLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Java runs field initializers right after super returns, so this call replaces the
        // all-ones starting value of mDirtyFlags with 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            // This stays true from invalidateAll until executeBindings sets the flag back to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any variable id and keeps no value.
        boolean variableSet = true;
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
