/*
 * Shared base for data bindings that own a floating action button and a progress bar, plus two
 * bindable flags that a subclass writes in setVariable and reads when it applies bindings.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FabProgressBindingBase extends ViewDataBinding {
    @NonNull
    public final FloatingActionButton fab;

    @NonNull
    public final ProgressBar progressBar;

    @Bindable
    public boolean fabVisible;

    @Bindable
    public boolean loading;

    public FabProgressBindingBase(Object _bindingComponent, View _root,
                                  FloatingActionButton fab, ProgressBar progressBar) {
        // The 0 tells ViewDataBinding there are no observed local fields to track.
        super(_bindingComponent, _root, 0);
        this.fab = fab;
        this.progressBar = progressBar;
    }
}
