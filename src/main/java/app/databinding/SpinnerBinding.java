/*
 * Abstract data-binding base that exposes no views and declares no observed local fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SpinnerBinding extends ViewDataBinding{
    public SpinnerBinding(Object _bindingComponent, View _root) {
        super(_bindingComponent, _root, 0);
    }
}
