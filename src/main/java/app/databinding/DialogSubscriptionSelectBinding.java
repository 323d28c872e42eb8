/*
 * Holds the three child views of the subscription choice dialog and builds them from the
 * dialog_subscription_select layout. inflate creates the view tree and passes its root to bind.
 * bind finds the header and both buttons by id and either returns a binding or throws an exception
 * naming the first id it could not find. Callers use getRoot as the dialog content and the public
 * fields to wire up the buttons.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sandbox.smart.cn.R;

/**
 * View binding for the subscription choice dialog (dialog_subscription_select): the header and the
 * in-app purchase and web purchase buttons.
 */
public final class DialogSubscriptionSelectBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TitleBinding lySubscriptionSelect;

    @NonNull
    public final Button btnIap;

    @NonNull
    public final Button btnWeb;

    public DialogSubscriptionSelectBinding(@NonNull LinearLayout rootView,
            @NonNull TitleBinding lySubscriptionSelect,
            @NonNull Button btnIap,
            @NonNull Button btnWeb) {
        this.rootView = rootView;
        this.lySubscriptionSelect = lySubscriptionSelect;
        this.btnIap = btnIap;
        this.btnWeb = btnWeb;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogSubscriptionSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogSubscriptionSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root, which bind needs,
        // while parent still supplies layout params; attaching is done by hand below, so when
        // attachToParent is true parent must be non-null.
        View root = inflater.inflate(R.layout.dialog_subscription_select, parent, false);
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
    public static DialogSubscriptionSelectBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // id keeps the last id tried, so the code after the block can name the view that was
            // absent; if btn_iap is absent, the break leaves id at R.id.btn_iap.
            id = R.id.ly_subscription_select;
            View lySubscriptionSelectView = ViewBindings.findChildViewById(rootView, id);
            if (lySubscriptionSelectView == null) {
                break missingId;
            }
            // The header is wrapped in its own TitleBinding instead of being stored as a plain
            // View, so its children are reached through that binding.
            TitleBinding lySubscriptionSelect = TitleBinding.bind(lySubscriptionSelectView);

            id = R.id.btn_iap;
            Button btnIap = ViewBindings.findChildViewById(rootView, id);
            if (btnIap == null) {
                break missingId;
            }

            id = R.id.btn_web;
            Button btnWeb = ViewBindings.findChildViewById(rootView, id);
            if (btnWeb == null) {
                break missingId;
            }

            // The layout root must be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new DialogSubscriptionSelectBinding((LinearLayout) rootView, lySubscriptionSelect, btnIap, btnWeb);
        }
        // Reached only through a break; getResourceName expands the int id into its full resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
