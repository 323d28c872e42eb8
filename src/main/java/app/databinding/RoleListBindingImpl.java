/*
 * Data binding for a list screen whose progress bar follows a loading flag. The public constructor
 * maps views into three slots and hands them to the private one, which passes them to the
 * superclass, clears tags and schedules a first pass. setVariable stores the flag and marks it
 * dirty. executeBindings copies and clears the dirty bits under the lock, then pushes loading to
 * the progress bar.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.norlabex.mars.adapters.BindingAdapters;
import com.sandbox.smart.cn.R;

public final class RoleListBindingImpl extends AbstractListBinding {
    @Nullable
    public static final SparseIntArray viewIdIndex;

    // field id marked as dirty
    public long dirtyFlags = -1L;

    // Constructor
    public RoleListBindingImpl(@NonNull View boundView, @Nullable DataBindingComponent bindingComponent) {
        // Mapping happens inside the this(...) argument so the slots exist before the superclass
        // constructor needs them; slot 2 is the list found through viewIdIndex.
        this(bindingComponent, boundView,
                mapBindings(bindingComponent, boundView, 3, null, RoleListBindingImpl.viewIdIndex));
    }

    private RoleListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View boundView,
            Object[] bindings) {
        super(bindingComponent, boundView,
                (ConstraintLayout) bindings[0],
                (ProgressBar) bindings[1],
                (RecyclerView) bindings[2]);

        // ----------------------------------------- find & init views ---------------------------------------------


        final ConstraintLayout constraintLayout_role = (ConstraintLayout) bindings[0];
        constraintLayout_role.setTag(null);
        final ProgressBar progressBar = (ProgressBar) bindings[1];
        progressBar.setTag(null);

        setRootTag(boundView);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Value 2 (bit 0x2) is the full-rebind bit and is distinct from the 0x1 loading bit;
            // executeBindings tests both with the mask 0x3.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = false;
        // variable id 11 is the loading flag
        if (11 == variableId) {
            // Unboxing means that a null variable throws a NullPointerException here.
            this.loading = (Boolean) variable;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(11);
            super.requestRebind();
            variableSet = true;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking a snapshot and zeroing it under the lock means a setVariable arriving mid-pass
        // adds new bits for the next pass instead of losing them.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean loading = this.loading;
        // For example, after invalidateAll the flags are 0x2, and 0x2 & 0x3 is non-zero, so the
        // first pass applies loading even if setVariable never ran.
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setVisible(this.progressBar, loading);
        }
    }

    static {

        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.rv_roast_profile_role, 2);
    }
}
