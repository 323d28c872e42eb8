/*
 * Concrete data binding for a fan-control layout that maps its views once at construction and
 * afterwards only tracks a dirty flag. The public constructor collects the views into a five-slot
 * array using viewIdMap, passes four of them to the superclass, clears the root's tag and marks
 * the binding dirty; executeBindings then just resets the flag without touching any view.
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

public final class FanSettingDataBindingImpl extends ColumnControlFanBinding {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left for the root
     * LinearLayout cast in the constructor, so the ids use slots 1 to 4.
     */
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Starts as -1, with all bits set, so a fresh binding reports pending work; invalidateAll sets
     * it to 1 and executeBindings resets it to 0.
     */
    public long dirtyFlags = -1L;

    static {
        viewIdMap.put(R.id.ed_fan, 1);
        viewIdMap.put(R.id.btn_less_fan, 2);
        viewIdMap.put(R.id.btn_plus_fan, 3);
        viewIdMap.put(R.id.sb_fan, 4);
    }

    public FanSettingDataBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIdMap));
    }

    private FanSettingDataBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root,
                (ImageView) bindings[2],
                (ImageView) bindings[3],
                (EdittextValue) bindings[1],
                (SeekBar) bindings[4]
        );
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Written under the object's lock because hasPendingBindings and executeBindings read and
        // clear the same field under that lock.
        synchronized (this) {
            dirtyFlags = 1L;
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

    /**
     * Returns true for every id, so any variable is reported as accepted.
     */
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
