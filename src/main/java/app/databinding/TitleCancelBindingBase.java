/*
 * Abstract data binding base for the dialog header, holding the cancel button and title text that
 * subclasses supply through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

public abstract class TitleCancelBindingBase extends ViewDataBinding {
    public static final int NO_VALUE = 0;

    @NonNull
    public final ImageButton cancelButton;

    @NonNull
    public final TextView titleText;

    public TitleCancelBindingBase(Object _bindingComponent, View _root,
            ImageButton cancelButton, TextView titleText) {
        super(_bindingComponent, _root, 0);
        this.cancelButton = cancelButton;
        this.titleText = titleText;
    }

    /**
     * Binds a view inflated from item_dialog_report_header with the default component.
     */
    public static TitleCancelBindingBase bind(@NonNull View root) {
        // The result is cast to this base type, so the binding registered for the layout must
        // extend it; the data binding mapper picks the concrete class for that layout id.
        return (TitleCancelBindingBase) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(),
                root, R.layout.item_dialog_report_header);
    }
}
