/*
 * Data binding for a preheat screen built from included layouts: a tab bar, a preheat column, and
 * time, heat, fan and drum columns inside controlColumns. It binds no values of its own. Instead
 * it forwards invalidation, pending checks, the lifecycle owner and execution to its six child
 * bindings, and any dirty state it holds leads to all six being executed on the next pass.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sandbox.smart.cn.R;

public final class PreheatCrackBindingImpl extends PreheatCrackBindingBase  {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots: slot 0 includes the tab bar at 3, slot 1 the preheat column at 4, and slot 2
        // the time, heat, fan and drum columns at 5 to 8; slot 9 is the view found by id_tv_name4.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"item_preheat_crack1_2_tablayout"},
            new int[] {3},
            new int[] {com.sandbox.smart.cn.R.layout.item_preheat_crack1_2_tablayout});
        sIncludes.setIncludes(1, 
            new String[] {"column_control_preheat"},
            new int[] {4},
            new int[] {com.sandbox.smart.cn.R.layout.column_control_preheat});
        sIncludes.setIncludes(2, 
            new String[] {"column_control_time","column_control_heat","column_control_fan","column_control_drum"},
            new int[] {5,6,7,8},
            new int[] {com.sandbox.smart.cn.R.layout.column_control_time,
                com.sandbox.smart.cn.R.layout.column_control_heat,
                com.sandbox.smart.cn.R.layout.column_control_fan,
                com.sandbox.smart.cn.R.layout.column_control_drum});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.id_tv_name4, 9);
    }
    @androidx.annotation.Nullable
    public final TabBarBinding tabLayoutBinding;
    @androidx.annotation.Nullable
    public final TempSeekBinding timeBinding;
    @androidx.annotation.Nullable
    public final ColumnControlHeatBinding heatBinding;
    @androidx.annotation.Nullable
    public final ColumnControlFanBinding fanBinding;
    @androidx.annotation.Nullable
    public final SeekValueBinding drumBinding;

    public PreheatCrackBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // mapBindings walks the existing view tree and fills the ten slots, placing each included
        // layout's binding at the slot that sIncludes gives it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PreheatCrackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2, the LinearLayout holding the four columns, becomes controlColumns in the base
        // class, and slot 4 becomes preheatControl.
        super(bindingComponent, root
            , (android.widget.LinearLayout) bindings[2]
            , (HeatPowerBaseBinding) bindings[4]
            );
        this.controlColumns.setTag(null);
        // setContainedBinding links each child to this binding, so a child's rebind request is
        // scheduled through this root rather than on its own.
        setContainedBinding(this.preheatControl);
        this.tabLayoutBinding = (TabBarBinding) bindings[3];
        setContainedBinding(this.tabLayoutBinding);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        ((android.widget.LinearLayout) bindings[1]).setTag(null);
        // Slot 5, from column_control_time, is held as TempSeekBinding, and slot 8, from
        // column_control_drum, as SeekValueBinding; each cast must match the included layout's
        // binding class, or construction throws ClassCastException.
        this.timeBinding = (TempSeekBinding) bindings[5];
        setContainedBinding(this.timeBinding);
        this.heatBinding = (ColumnControlHeatBinding) bindings[6];
        setContainedBinding(this.heatBinding);
        this.fanBinding = (ColumnControlFanBinding) bindings[7];
        setContainedBinding(this.fanBinding);
        this.drumBinding = (SeekValueBinding) bindings[8];
        setContainedBinding(this.drumBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Sets the full-rebind bit, then invalidates every child, so the single
                // requestRebind below redoes their bindings as well.
                mDirtyFlags = 0x4L;
        }
        tabLayoutBinding.invalidateAll();
        preheatControl.invalidateAll();
        timeBinding.invalidateAll();
        heatBinding.invalidateAll();
        fanBinding.invalidateAll();
        drumBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this binding or any of the six children is dirty, checking them
        // in the same order they are executed.
        if (tabLayoutBinding.hasPendingBindings()) {
            return true;
        }
        if (preheatControl.hasPendingBindings()) {
            return true;
        }
        if (timeBinding.hasPendingBindings()) {
            return true;
        }
        if (heatBinding.hasPendingBindings()) {
            return true;
        }
        if (fanBinding.hasPendingBindings()) {
            return true;
        }
        if (drumBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet;
        // the view model variable is accepted but not bound in this layout
        if (5 == variableId) {
            variableSet = true;
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public final void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Children need the same owner so that LiveData in their own expressions is observed, and
        // released, with this screen's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        tabLayoutBinding.setLifecycleOwner(lifecycleOwner);
        preheatControl.setLifecycleOwner(lifecycleOwner);
        timeBinding.setLifecycleOwner(lifecycleOwner);
        heatBinding.setLifecycleOwner(lifecycleOwner);
        fanBinding.setLifecycleOwner(lifecycleOwner);
        drumBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is handled, and its object is cast to HeatPowerBaseBinding, the type
        // of preheatControl.
        switch (localFieldId) {
            case 0 :
                return onChangePreheatControl((HeatPowerBaseBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePreheatControl(HeatPowerBaseBinding binding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Clears all bits without testing any of them, so bit 0 and bit 2 lead to the same pass
        // over all six children.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs each child's pending bindings in place, in the order tab bar,
        // preheat, time, heat, fan, drum.
        executeBindingsOn(tabLayoutBinding);
        executeBindingsOn(preheatControl);
        executeBindingsOn(timeBinding);
        executeBindingsOn(heatBinding);
        executeBindingsOn(fanBinding);
        executeBindingsOn(drumBinding);
    }
    // bit 0: preheat column binding changed, bit 2: full rebind
    public long mDirtyFlags = 0xffffffffffffffffL;
}
