/*
 * Concrete data binding for a preheat-temperature panel that passes its less and plus buttons,
 * value input, seek bar, unit label and preheat button up to HeatPowerBaseBinding. A public
 * constructor maps ten view slots and a private one sorts them into the superclass's parameters,
 * then clears the root tag, registers itself on the root and requests a first bind. No variables
 * or observed fields feed the views, so a bind only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.norlabex.mars.decorators.EdittextValue;
import com.sandbox.smart.cn.R;

public final class PreheatTempBinding extends HeatPowerBaseBinding {

    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.tv_preheat_title, 1);
        viewIdMap.put(R.id.ed_preheat_temp, 2);
        viewIdMap.put(R.id.tv_preheat_temp_unit, 3);
        viewIdMap.put(R.id.barrier_end, 4);
        viewIdMap.put(R.id.btn_less_temp, 5);
        viewIdMap.put(R.id.btn_plus_temp, 6);
        viewIdMap.put(R.id.barrier_bottom, 7);
        viewIdMap.put(R.id.sb_preheat_temp, 8);
        viewIdMap.put(R.id.btn_preheat, 9);
    }


    /**
     * Starts at -1 so a bind is pending from the moment the field is initialised.
     */
    public long mDirtyFlags = -1L;

    public PreheatTempBinding(@NonNull View root, @Nullable DataBindingComponent component) {
        // Maps slots 0 to 9 once, so the private constructor can hand the views to super().
        this(component, root, ViewDataBinding.mapBindings(component, root, 10, null, viewIdMap));
    }

    // Maps the layout's views once and hands them to the superclass.
    private PreheatTempBinding(DataBindingComponent component, View root, Object[] mapper) {
        // Order must match HeatPowerBaseBinding's parameters: slot 5 (btn_less_temp), slot 6
        // (btn_plus_temp), slot 2 (ed_preheat_temp), slot 8 (sb_preheat_temp), slot 3 (unit),
        // slot 9 (btn_preheat).
        super(component, root, (ImageView) mapper[5], (ImageView) mapper[6], (EdittextValue) mapper[2],
                (SeekBar) mapper[8], (TextView) mapper[3], (Button) mapper[9]);
        // The barriers and the title text are not passed to the superclass; casting them still
        // checks the layout's view types.
        androidx.constraintlayout.widget.Barrier barrier = (androidx.constraintlayout.widget.Barrier) mapper[7];
        androidx.constraintlayout.widget.Barrier barrier2 = (androidx.constraintlayout.widget.Barrier) mapper[4];
        android.widget.TextView textView2 = (android.widget.TextView) mapper[1];
        ((androidx.constraintlayout.widget.ConstraintLayout) mapper[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Uses bit 1, whereas the other bindings here set 2; any non-zero value marks a bind
            // as pending.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variable id without storing the value.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so changes never request a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Only resets the flag; no expressions are bound to views.
            mDirtyFlags = 0;
        }
    }

}
