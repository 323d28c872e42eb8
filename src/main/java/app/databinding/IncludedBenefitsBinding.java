/*
 * Abstract base that stores the binding of an included layout, so that subclasses such as
 * BottomLoginBinding can pass rebinding and lifecycle calls on to it.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class IncludedBenefitsBinding extends ViewDataBinding {
    @NonNull
    public final BaseViewDataBinding baseBinding;

    public IncludedBenefitsBinding(Object _bindingComponent, View _root, BaseViewDataBinding baseBinding) {
        super(_bindingComponent, _root, 1);
        this.baseBinding = baseBinding;
    }
}
