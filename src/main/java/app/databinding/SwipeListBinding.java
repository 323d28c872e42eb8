/*
 * Data binding for a list screen with a swipe container, count and notice texts, a floating action
 * button and a progress bar. Two bindable flags drive it: setVariable stores fabVisible or loading
 * and sets that flag's dirty bit. executeBindings snapshots and clears the bits under the lock,
 * then applies each flag whose own bit or the full-rebind bit 0x4 is set. The constructor maps
 * seven slots, passes the button and bar to the base class and schedules the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlabex.mars.adapters.BindingAdapters;
import com.sandbox.smart.cn.R;

public final class SwipeListBinding extends FabProgressBindingBase {
    @Nullable
    public static final SparseIntArray viewIdIndex;

    // field id marked as dirty
    public long dirtyFlags = -1L;

    // Constructor
    public SwipeListBinding(@NonNull View boundView, @Nullable DataBindingComponent bindingComponent) {
        // Seven slots: 0 is the root, 1 the button, 2 the progress bar, and 3 to 6 are found
        // through viewIdIndex.
        this(bindingComponent, boundView, mapBindings(bindingComponent, boundView, 7, null, viewIdIndex));
    }

    private SwipeListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View boundView,
            Object[] bindings) {
        super(bindingComponent, boundView, (FloatingActionButton) bindings[1],
                (ProgressBar) bindings[2]);

        // ----------------------------------------- find & init views ---------------------------------------------
        final RecyclerView rvRoastProfileRole = (RecyclerView) bindings[6];
        final SwipeRefreshLayout swipeContainerSearch = (SwipeRefreshLayout) bindings[5];
        final TextView tvCount = (TextView) bindings[3];
        final TextView tvNotice = (TextView) bindings[4];

        // The base class already holds fab and progressBar, so their tags are cleared through
        // those fields.
        this.fab.setTag(null);
        final ConstraintLayout constraintLayout3 = (ConstraintLayout) bindings[0];
        constraintLayout3.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(boundView);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit; it lies outside the 0x1 fab bit and the 0x2 loading bit,
            // so each mask in executeBindings catches it.
            dirtyFlags = 0x4L;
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
        // variable id 12 is the fab visibility, 11 the loading flag
        if (12 == variableId) {
            // Unboxing means that a null variable throws a NullPointerException here.
            this.fabVisible = (Boolean) variable;
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            notifyPropertyChanged(12);
            // Bits from several calls accumulate through |= until the next executeBindings clears
            // them.
            super.requestRebind();
            variableSet = true;
        } else if (11 == variableId) {
            this.loading = (Boolean) variable;
            synchronized (this) {
                dirtyFlags |= 0x2L;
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The fields are read after the lock is released, so a value set in the meantime can be
        // applied now and again on the pass its own bit schedules.
        boolean fabVisible = this.fabVisible;
        boolean loading = this.loading;
        // Mask 0x6 means loading (0x2) or full rebind (0x4); for example, after setVariable(12,
        // true) the flags are 0x1, 0x1 & 0x6 is 0, and only the button is updated below.
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setVisible(this.progressBar, loading);
        }
        // Mask 0x5 means fabVisible (0x1) or full rebind (0x4).
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapters.setVisible(this.fab, fabVisible);
        }
    }

    static {
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.tvCount, 3);
        viewIdIndex.put(R.id.tvNotice, 4);
        viewIdIndex.put(R.id.swipe_container_search, 5);
        viewIdIndex.put(R.id.rv_roast_profile_role, 6);
    }
}
