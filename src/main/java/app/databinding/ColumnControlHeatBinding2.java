/*
 * Concrete binding for the heat-control column. It finds its four child views by id and passes
 * them to the base class. It binds no variables, so its dirty flags only record whether a first
 * pass is pending. invalidateAll sets the single flag and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is still set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.decorators.EdittextValue;
import com.sandbox.smart.cn.R;

public final class ColumnControlHeatBinding2 extends ColumnControlHeatBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // The values here pick the constructor slots below: 1 is the value input, 2 the minus
        // button, 3 the plus button and 4 the seek bar. Slot 0 is the root LinearLayout.
        sparseIntArray.put(R.id.ed_heatPower, 1);
        sViewsWithIds.put(R.id.btn_less_heatPower, 2);
        sViewsWithIds.put(R.id.btn_plus_heatPower, 3);
        sViewsWithIds.put(R.id.sb_heatPower, 4);
    }

    public ColumnControlHeatBinding2(@NonNull View view, @Nullable DataBindingComponent dataBindingComponent) {
        // Five slots are mapped: the root plus the four ids above.
        this(view, dataBindingComponent, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, null, sViewsWithIds));
    }

    private ColumnControlHeatBinding2(View view, DataBindingComponent dataBindingComponent, Object[] mapBindings) {
        super(dataBindingComponent, view, (ImageView) mapBindings[2], (ImageView) mapBindings[3], (EdittextValue) mapBindings[1], (SeekBar) mapBindings[4]);
        // -1 marks every bit dirty until invalidateAll, called next, narrows it to 1.
        this.mDirtyFlags = -1;
        ((LinearLayout) mapBindings[0]).setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            // Clearing is the whole pass, because no view values are set from variables.
            this.mDirtyFlags = 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int i, @Nullable Object obj) {
        // Every variable id is reported as handled, though nothing is stored.
        return true;
    }
}
