/*
 * Inflates the dialog_notice_login layout and exposes its title, content and signal texts, its
 * progress bar, its button bar and two buttons. inflate checks eight children in a fixed order. It
 * returns a binding built from seven of them plus the LinearLayout root, or throws a
 * NullPointerException naming the first id that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

public final class NoticeDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final Button okButton;

    @NonNull
    public final LinearLayout buttonBar;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView rssiText;

    @NonNull
    public final TextView titleText;

    /**
     * Fields receive the views exactly as given; the constructor checks nothing, so callers other
     * than inflate must pass the matching children themselves.
     */
    public NoticeDialogBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton,
                               @NonNull Button okButton, @NonNull LinearLayout buttonBar,
                               @NonNull ProgressBar progressBar, @NonNull TextView contentText,
                               @NonNull TextView rssiText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.buttonBar = buttonBar;
        this.progressBar = progressBar;
        this.contentText = contentText;
        this.rssiText = rssiText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NoticeDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // The root is inflated detached (attachToRoot false) and is later cast to LinearLayout, so
        // the layout's top-level element must be a LinearLayout.
        View root = inflater.inflate(R.layout.dialog_notice_login, parent, false);
        int id;
        // Each step stores the id before its lookup, so after a break the id variable names
        // exactly the lookup that returned null.
        missingId: {
            id = R.id.btn_cancle;
            Button cancelButton = ViewBindings.findChildViewById(root, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.btn_ok;
            Button okButton = ViewBindings.findChildViewById(root, id);
            if (okButton == null) {
                break missingId;
            }

            // The divider must be present even though the binding keeps no field for it; if it is
            // absent, inflate fails just as it does for any other required view.
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(root, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.ly_btn;
            LinearLayout buttonBar = ViewBindings.findChildViewById(root, id);
            if (buttonBar == null) {
                break missingId;
            }

            id = R.id.pb_loading;
            ProgressBar progressBar = ViewBindings.findChildViewById(root, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView contentText = ViewBindings.findChildViewById(root, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.tv_device_rssi;
            TextView rssiText = ViewBindings.findChildViewById(root, id);
            if (rssiText == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView titleText = ViewBindings.findChildViewById(root, id);
            if (titleText == null) {
                break missingId;
            }

            return new NoticeDialogBinding((LinearLayout) root, cancelButton, okButton, buttonBar,
                    progressBar, contentText, rssiText, titleText);
        }
        // getResourceName gives the full resource name, so a missing tv_title is reported with its
        // package and type prefix.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
