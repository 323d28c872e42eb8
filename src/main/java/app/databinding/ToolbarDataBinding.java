/*
 * Abstract data-binding base for a toolbar layout that exposes the toolbar and its title view and
 * can bind itself to an already inflated view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

public abstract class ToolbarDataBinding extends ViewDataBinding {

    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;

    public ToolbarDataBinding(Object _bindingComponent, View _root, Toolbar toolbar, TextView toolbarTitle) {
        // Zero observable local fields are tracked for this layout.
        super(_bindingComponent, _root, 0);
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    public static ToolbarDataBinding bind(@NonNull View view) {
        // bind uses the app's default binding component and the toolbar layout id, then casts the
        // result to this type.
        DataBindingComponent bindingComponent = DataBindingUtil.getDefaultComponent();
        return (ToolbarDataBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.toolbar);
    }
}
