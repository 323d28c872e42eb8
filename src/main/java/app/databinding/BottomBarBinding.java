/*
 * Holds typed references to the views of a bottom-bar layout, plus the binding of an included
 * header layout, for a concrete data-binding subclass to fill in. The constructor only stores the
 * views it is given; the superclass keeps the root view and component.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class BottomBarBinding extends ViewDataBinding {
    public static final int DEFAULT_INDEX = 0;
    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final Button directButton;

    @NonNull
    public final Button loginButton;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final EditText inputEdit;

    @NonNull
    public final DialogHeaderBinding includedLogin;

    @NonNull
    public final TextView titleText;

    public BottomBarBinding(Object  _bindingComponent, View _root, LinearLayout bottomLayout, LinearLayout contentLayout, Button directButton, Button loginButton, Button actionButton, LinearLayout rootLayout, EditText inputEdit, DialogHeaderBinding dialogHeaderBinding,
                               TextView titleText) {
        // The third argument tells ViewDataBinding that this binding tracks one observable local
        // field.
        super(_bindingComponent, _root, 1);
        this.bottomLayout = bottomLayout;
        this.contentLayout = contentLayout;
        this.directButton = directButton;
        this.loginButton = loginButton;
        this.actionButton = actionButton;
        this.rootLayout = rootLayout;
        this.inputEdit = inputEdit;
        // The included header layout is exposed through its own binding object, stored under the
        // name includedLogin rather than the parameter's name.
        this.includedLogin = dialogHeaderBinding;
        this.titleText = titleText;
    }
}
