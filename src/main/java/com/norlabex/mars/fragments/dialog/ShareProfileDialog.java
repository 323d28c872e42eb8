/*
 * Offers two ways to share the profile named by shareTarget: a social share, handed straight to
 * the caller's listener, or a share with a member by email. Choosing member share swaps the method
 * buttons for an email field and a confirm button and retitles the dialog. EmailTextWatcher
 * enables confirm only for a valid address, and confirm sends a ShareProfileRequest of email and
 * target to the listener before dismissing. Target and listener come only from the two-argument
 * constructor.
 */
package com.norlabex.mars.fragments.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sandbox.smart.cn.R;
import sharing.ShareProfileRequest;

public final class ShareProfileDialog extends BaseDialogFragment<ShareProfileDialog.ShareProfileListener> implements View.OnClickListener {

    public interface ShareProfileListener {
        void onShareSocial(String nameDataItem);
        void onSubmitMember(ShareProfileRequest body);
    }

    /**
     * All view fields are found in onViewCreated and stay null until then.
     */
    public Button shareSocialButton, shareMemberButton,confirmButton;
    public ImageButton cancelButton;
    public LinearLayout shareMethodLayout,memberShareLayout;
    public EditText emailInput;

    public String shareTarget = null;
    public TextView titleView;
    /**
     * Receives both share outcomes; it is fixed at construction.
     */
    public final ShareProfileListener listener;

    public ShareProfileDialog(String shareTarget, ShareProfileListener listener) {
        super();
        this.shareTarget = shareTarget;
        this.listener = listener;
    }

    /**
     * The system re-creates fragments through a public no-argument constructor, leaving target and
     * listener null.
     */
    public ShareProfileDialog() {
        this(null, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        shareSocialButton = view.findViewById(R.id.btnShare_Social);
        shareMemberButton = view.findViewById(R.id.btnShare_Member);
        cancelButton = view.findViewById(R.id.btn_cancle);
        confirmButton = view.findViewById(R.id.confirm_button);

        shareMethodLayout = view.findViewById(R.id.LLShareMethod);
        memberShareLayout = view.findViewById(R.id.LLMemberShare);
        emailInput = view.findViewById(R.id.edShareTO);
        titleView = view.findViewById(R.id.tv_title);

        // The title is reset on each view creation, undoing any member-share title.
        titleView.setText(getString(R.string.share_profile));

        // Each button is wired only if the layout has it; three get lambdas matching their onClick
        // cases, and only cancelButton is routed to onClick.
        if(shareSocialButton != null)
            shareSocialButton.setOnClickListener(v -> {
                this.listener.onShareSocial(shareTarget);
                dismiss();
            });

        if(shareMemberButton != null)
            shareMemberButton.setOnClickListener(v -> {
                shareMethodLayout.setVisibility(View.GONE);
                memberShareLayout.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                titleView.setText(getString(R.string.sharing_member));

                // In this order, the second call leaves the dialog cancelable by neither back key
                // nor outside touch, since a Dialog cancels on an outside touch only while it is
                // cancelable; the user leaves through confirm or cancel.
                getDialog().setCanceledOnTouchOutside(true);
                getDialog().setCancelable(false);
            });

        if(confirmButton!= null)
            confirmButton.setOnClickListener(v -> {
                // The button's enabled state comes from EmailTextWatcher, which checks the
                // untrimmed text, while the request carries the trimmed address.
                if(emailInput.getText().toString().trim()!=null){
                    this.listener.onSubmitMember(new ShareProfileRequest(emailInput.getText().toString().trim(),shareTarget));
                dismiss(); }

            });

        if(cancelButton != null)
            cancelButton.setOnClickListener(this);

        // The watcher reads confirmButton, so it is added only after that view has been looked up.
        emailInput.addTextChangedListener(new EmailTextWatcher(this));

        applyDialogLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system re-created has lost its caller, so it closes at once.
        if (savedInstanceState != null) dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnShare_Member:
                shareMethodLayout.setVisibility(View.GONE);
                memberShareLayout.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                titleView.setText(getString(R.string.sharing_member));
                getDialog().setCanceledOnTouchOutside(true);
                getDialog().setCancelable(false);
                break;

            case R.id.btnShare_Social:
                listener.onShareSocial(shareTarget);
                this.dismiss();
                break;

            // This is the only case reached from the listeners set in onViewCreated.
            case R.id.btn_cancle:
                this.dismiss();
                break;

            case R.id.confirm_button:
                if (emailInput.getText().toString().trim() != null) {
                    listener.onSubmitMember(new ShareProfileRequest(emailInput.getText().toString().trim(), shareTarget));
                    this.dismiss();
                }
                break;

            default:
                break;
        }

    }

}
