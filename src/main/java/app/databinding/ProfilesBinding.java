/*
 * Binds a profiles layout that has no variables and no observed fields. The view lookups are set
 * up once in the constructor, and every rebind only clears the dirty flag. The flag starts at -1,
 * so hasPendingBindings reports work until the first pass runs, and invalidateAll sets it to 1
 * again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

public final class ProfilesBinding extends SpinnerBinding  {
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Maps layout view ids to slots 1–3. Slot 0 is the root LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.id_tv_name4, 1);
        sViewsWithIds.put(R.id.rycOfficialProfiles, 2);
        sViewsWithIds.put(R.id.rycBlankProfile, 3);
    }
    public ProfilesBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Allocates 4 slots, indexes 0 through 3, with no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4
                , null, sViewsWithIds));
    }

    private ProfilesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives no views. The views in slots 1–3 are looked up but not kept by
        // this class.
        super(bindingComponent, root);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = -1L;

    @Override
    public final void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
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
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id, even though no variable is stored.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing is registered as an observed field.
        return false;
    }

}
