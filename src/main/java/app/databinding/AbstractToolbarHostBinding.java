/*
 * Abstract binding for a layout that includes a toolbar, exposing that included ToolbarDataBinding
 * to subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractToolbarHostBinding extends ViewDataBinding {

    public AbstractToolbarHostBinding(Object obj, View view, ToolbarDataBinding toolbarInclude) {
        // One local field, because the included toolbar binding is observed at slot 0.
        super(obj, view, 1);
        this.toolbarInclude = toolbarInclude;
    }

    @NonNull
    public final ToolbarDataBinding toolbarInclude;

}
