/*
 * Concrete data binding for a bottom login panel that embeds an included benefits layout and
 * passes its lifecycle owner, invalidation and rebinding on to that included binding. The public
 * constructor maps seven view slots, with slot 1 holding the included layout's binding, and the
 * private constructor hands that binding to IncludedBenefitsBinding. Pending state combines this
 * class's dirty flags with the included binding's own pending state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.sandbox.smart.cn.R;

public final class BottomLoginBinding extends IncludedBenefitsBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // For the view in slot 0, the include tagged frag_member_benefits is bound with that
        // layout and placed in slot 1 as a separate binding object.
        sIncludes.setIncludes(0, new String[] {"frag_member_benefits"}, new int[] {1}, new int[] {R.layout.frag_member_benefits});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.bottomLy, 2);
        viewIdMap.put(R.id.cb_show_again, 3);
        viewIdMap.put(R.id.barrier, 4);
        viewIdMap.put(R.id.btn_direct_use, 5);
        viewIdMap.put(R.id.btn_login, 6);
    }

    public long mDirtyFlags = -1L;

    public BottomLoginBinding(@NonNull View root, @Nullable DataBindingComponent component) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 7, sIncludes, viewIdMap));
    }

    // Maps the layout's views once and hands the included binding to the superclass.
    private BottomLoginBinding(DataBindingComponent component, View root, Object[] mapper) {
        super(component, root, (BaseViewDataBinding) mapper[1]);
        // Makes this binding the included binding's container, so rebind requests raised on the
        // included side are routed through this binding.
        setContainedBinding(baseBinding);
        androidx.constraintlayout.widget.Barrier barrier = (androidx.constraintlayout.widget.Barrier) mapper[4];
        androidx.constraintlayout.widget.ConstraintLayout constraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) mapper[2];
        com.google.android.material.button.MaterialButton materialButton = (com.google.android.material.button.MaterialButton) mapper[5];
        com.google.android.material.button.MaterialButton materialButton2 = (com.google.android.material.button.MaterialButton) mapper[6];
        android.widget.CheckBox checkBox = (android.widget.CheckBox) mapper[3];
        ((androidx.constraintlayout.widget.ConstraintLayout) mapper[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full rebind; the included binding is invalidated as well so both sides
            // refresh together.
            mDirtyFlags = 2;
        }
        baseBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout also counts as pending here.
        if (baseBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is reported as set, and nothing is stored.
        return true;
    }

    @Override
    public final void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down makes the included binding observe with the same lifecycle.
        baseBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included binding; any other local field id is ignored.
                return onChangeBaseBinding((BaseViewDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBaseBinding(BaseViewDataBinding baseBinding, int fieldId) {
        // Only fieldId 0 sets dirty bit 1 and reports the change as handled; every other field id
        // returns false.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // The flags are cleared first; executeBindingsOn then runs the included binding's pending
        // bindings as part of this pass.
        executeBindingsOn(baseBinding);
    }

}
