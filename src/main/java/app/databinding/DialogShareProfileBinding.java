/*
 * Wraps dialog_share_profile2 in a typed holder. Either inflate overload builds the tree and hands
 * it to bind, which first turns the included header into a TitleBinding and then finds the seven
 * remaining views by id in a fixed order. If any lookup fails, bind throws a NullPointerException
 * naming the missing id, so a returned binding has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

/**
 * View binding for the two-step share dialog (dialog_share_profile2): the header, the share-method
 * panel with its social and member buttons, and the name-entry panel with its confirm button.
 */
public final class DialogShareProfileBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /**
     * Nested binding built from the ly_share_header view.
     */
    @NonNull
    public final TitleBinding includedLogin;

    /**
     * contentLayout is the LLShareMethod panel, which holds the share-method choices.
     */
    @NonNull
    public final LinearLayout contentLayout;

    /**
     * loginButton is btnShare_Social, and directButton below is btnShare_Member.
     */
    @NonNull
    public final Button loginButton;

    @NonNull
    public final Button directButton;

    /**
     * bottomLayout is the LLMemberShare panel with the title, the edShareTO input and the confirm
     * button.
     */
    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final Button actionButton;

    public DialogShareProfileBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBinding includedLogin,
            @NonNull LinearLayout contentLayout,
            @NonNull Button loginButton,
            @NonNull Button directButton,
            @NonNull LinearLayout bottomLayout,
            @NonNull TextView titleText,
            @NonNull EditText inputEdit,
            @NonNull Button actionButton) {
        this.rootView = rootView;
        this.includedLogin = includedLogin;
        this.contentLayout = contentLayout;
        this.loginButton = loginButton;
        this.directButton = directButton;
        this.bottomLayout = bottomLayout;
        this.titleText = titleText;
        this.inputEdit = inputEdit;
        this.actionButton = actionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogShareProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attach, so no parent layout parameters are
        // applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogShareProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach set to false, so inflate returns the dialog's own root rather than
        // the parent; the root is added by hand below if asked.
        View root = inflater.inflate(R.layout.dialog_share_profile2, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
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
    public static DialogShareProfileBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.ly_share_header;
            // The header is found as a plain View and bound separately. If TitleBinding.bind
            // itself throws, that exception propagates as is, without the message built at the end
            // of this method.
            View includedLoginView = ViewBindings.findChildViewById(rootView, id);
            if (includedLoginView == null) {
                break missingId;
            }
            TitleBinding includedLogin = TitleBinding.bind(includedLoginView);

            // Every lookup that succeeds falls through to the next; the first null breaks out with
            // id left at the missing view's id.
            id = R.id.LLShareMethod;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.btnShare_Social;
            Button loginButton = ViewBindings.findChildViewById(rootView, id);
            if (loginButton == null) {
                break missingId;
            }

            id = R.id.btnShare_Member;
            Button directButton = ViewBindings.findChildViewById(rootView, id);
            if (directButton == null) {
                break missingId;
            }

            id = R.id.LLMemberShare;
            LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.tv_share_member_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.edShareTO;
            EditText inputEdit = ViewBindings.findChildViewById(rootView, id);
            if (inputEdit == null) {
                break missingId;
            }

            id = R.id.confirm_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the cast requires the dialog's root to be
            // a LinearLayout.
            return new DialogShareProfileBinding((LinearLayout) rootView, includedLogin, contentLayout, loginButton, directButton, bottomLayout, titleText, inputEdit, actionButton);
        }
        // getResourceName turns the numeric id into its package:type/entry name. For example, a
        // missing edShareTO gives a message ending in id/edShareTO.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
