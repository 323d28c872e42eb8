/*
 * Abstract data-binding base that holds an enabled flag and reserves one local-field slot for an
 * observed value.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SwitchStateBinding extends ViewDataBinding{
    @Bindable
    public boolean enabled;
    public SwitchStateBinding(Object _bindingComponent, View _root) {
        super(_bindingComponent, _root, 1);
    }
}
