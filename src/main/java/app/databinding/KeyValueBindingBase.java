/*
 * Abstract data binding base that adds nothing beyond passing its component and root up with zero
 * observed fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class KeyValueBindingBase extends ViewDataBinding {
    public KeyValueBindingBase(Object _bindingComponent, View _root) {
        super(_bindingComponent, _root, 0);
    }
}
