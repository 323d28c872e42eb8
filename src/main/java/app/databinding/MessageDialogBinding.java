/*
 * Inflates the dialog_message layout and wraps its title, its content text and its finish button.
 * inflate builds the view tree without attaching it to the parent and looks each child up by id.
 * It either returns a binding or throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

public final class MessageDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button finishButton;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView titleText;

    /**
     * The root view is the last argument, after the three children.
     */
    public MessageDialogBinding(@NonNull Button finishButton, @NonNull TextView contentText,
            @NonNull TextView titleText, @NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.finishButton = finishButton;
        this.contentText = contentText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // False keeps the inflated view detached; the parent only supplies layout params, and the
        // caller decides where to add the root.
        View root = inflater.inflate(R.layout.dialog_message, parent, false);
        int id;
        // id is set before each lookup so that, when a break leaves the block, it still holds the
        // id that failed; for example a missing tvContent makes the message name that resource.
        missingId: {
            id = R.id.btnFinish;
            Button finishButton = ViewBindings.findChildViewById(root, id);
            if (finishButton == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView contentText = ViewBindings.findChildViewById(root, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText == null) {
                break missingId;
            }

            return new MessageDialogBinding(finishButton, contentText, titleText,
                    (ConstraintLayout) root);
        }
        // getResourceName turns the numeric id into its full package:type/name form for the
        // exception text.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
