/*
 * Binds a time-adjusting row: an EdittextValue field, a minus button and a plus button (both
 * ImageViews), and a SeekBar, inside a LinearLayout root. The class binds no variables and
 * observes no fields. A rebind only clears the dirty flag, and the flag starts at -1, so
 * hasPendingBindings reports true until the first pass. Any behaviour of these views comes from
 * code that uses the fields the superclass keeps.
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

public final class TimeSeekBinding extends TempSeekBinding  {
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Maps layout view ids to slots 1–4. Slot 0 is the root LinearLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edTime, 1);
        sViewsWithIds.put(R.id.btn_less_seconds, 2);
        sViewsWithIds.put(R.id.btn_plus_seconds, 3);
        sViewsWithIds.put(R.id.sb_time, 4);
    }
    public TimeSeekBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // Allocates 5 slots, indexes 0 through 4, with no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5
                , null, sViewsWithIds));
    }

    private TimeSeekBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass expects the views in this order: less button, plus button, value field,
        // seek bar. That order differs from the slot order.
        super(bindingComponent, root,
                (ImageView) bindings[2],
                (ImageView) bindings[3],
                (EdittextValue) bindings[1],
                (SeekBar) bindings[4]);
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets flag 1, so the first frame still runs a pass that clears the flags.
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
