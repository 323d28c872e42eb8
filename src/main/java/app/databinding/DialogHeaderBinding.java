package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sandbox.smart.cn.R;

/**
 * Data-bound dialog header holding a close button and a title.
 */
public abstract class DialogHeaderBinding extends ViewDataBinding {

    public DialogHeaderBinding(Object obj, View view, ImageButton closeButton, TextView titleText) {
        super(obj, view, 0);
        this.closeButton = closeButton;
        this.titleText = titleText;
    }


    @NonNull
    public final ImageButton closeButton;


    @NonNull
    public final TextView titleText;

    /**
     * The close button under the name the save dialogs read it by.
     */
    @NonNull
    public ImageButton getBackButton() {
        return closeButton;
    }

    /**
     * The title under the name the settings dialogs read it by.
     */
    @NonNull
    public TextView getTitle() {
        return titleText;
    }

    /**
     * Binds an existing view using the item_dialog_header layout and the default component; the
     * cast fails if the view's binding is of another type.
     */
    public static DialogHeaderBinding bind(@NonNull View root) {
        return (DialogHeaderBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), root, R.layout.item_dialog_header);
    }
}
