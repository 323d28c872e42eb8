/*
 * Binds the login_fragment layout, whose root is a LinearLayout, to a CheckBox and a Button.
 * inflate builds the view tree and hands its root to bind. bind looks up checkBox and then button,
 * and returns a binding only when both exist; otherwise it throws, naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

/**
 * View binding for the splash consent panel (login_fragment): the agreement check box and the
 * button it enables.
 */
public final class LoginFragmentBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final Button button;

    public LoginFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull CheckBox checkBox,
            @NonNull Button button) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.button = button;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false keeps the returned view as the layout's root; the parent only
        // supplies LayoutParams.
        View root = inflater.inflate(R.layout.login_fragment, parent, false);
        // Needs a non-null parent; a null parent here throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in a fixed order; the first missing one is named in the
     * exception.
     */
    @NonNull
    public static LoginFragmentBinding bind(@NonNull View rootView) {
        // Keeps the last id looked up so the message after the labeled block can name it; if
        // checkBox is missing, button is never searched.
        int id;
        missingId:
        {
            id = R.id.checkBox;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.button;
            Button button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after both lookups succeed, so a missing child
            // is reported before a wrong root type.
            return new LoginFragmentBinding((LinearLayout) rootView, checkBox, button);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
