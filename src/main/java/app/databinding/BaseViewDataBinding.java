/*
 * Abstract data-binding base that passes component and root to ViewDataBinding with zero observed
 * local fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

@SuppressWarnings("unchecked")
public abstract class BaseViewDataBinding extends ViewDataBinding {

    public BaseViewDataBinding(
            Object bindingComponent,  View root) {
        super(bindingComponent, root, 0);
    }
}
