/*
 * Holds the subscription page's views as final fields: three buttons, five ConstraintLayout
 * sections besides the root, a progress bar, a benefits list and ten texts. The constructor is the
 * only way to set them, so the caller must find and supply every view. getRoot returns the
 * rootView that was passed in.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the subscription page.
 */
public final class FragSubscriptionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * btnSubscribe, btnSubscribeLarge and btnWebSubscribe are three distinct Buttons; nothing in
     * this class ties one to another.
     */
    @NonNull
    public final Button btnSubscribe;

    @NonNull
    public final Button btnSubscribeLarge;

    @NonNull
    public final Button btnWebSubscribe;

    /**
     * Each ly field is a ConstraintLayout section held only by reference; showing or hiding a
     * section is up to the code that uses this binding.
     */
    @NonNull
    public final ConstraintLayout lyGooglePlayManageSubscription;

    @NonNull
    public final ConstraintLayout lyLoadingView;

    @NonNull
    public final ConstraintLayout lySubscriptionSku;

    @NonNull
    public final ConstraintLayout lySubscriptionWeb;

    @NonNull
    public final ConstraintLayout lyUploadPurchasedSubscription;

    /**
     * pbLoading, tvLoadingProcess and lyLoadingView are separate fields that this class does not
     * link, so each must be updated on its own.
     */
    @NonNull
    public final ProgressBar pbLoading;

    @NonNull
    public final RecyclerView ryMemberBenefits;

    /**
     * The value text and the title text are separate fields, tvExpiryData and tvExpiryDateTitle,
     * each set independently.
     */
    @NonNull
    public final TextView tvExpiryData;

    @NonNull
    public final TextView tvExpiryDateTitle;

    @NonNull
    public final TextView tvLoadingProcess;

    @NonNull
    public final TextView tvServiceTerms;

    @NonNull
    public final TextView tvSubscriptionCancel;

    @NonNull
    public final TextView tvSubscriptionSkuPrice;

    @NonNull
    public final TextView tvSubscriptionTitle;

    @NonNull
    public final TextView tvSubscriptionWarning;

    @NonNull
    public final TextView tvUserPlan;

    @NonNull
    public final TextView tvVipTrial;

    /**
     * Parameters follow the field order, and each is assigned with no checks, so a null argument
     * shows up later wherever that field is used. Adding a view means changing this signature and
     * every caller together.
     */
    public FragSubscriptionBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnSubscribe,
            @NonNull Button btnSubscribeLarge,
            @NonNull Button btnWebSubscribe,
            @NonNull ConstraintLayout lyGooglePlayManageSubscription,
            @NonNull ConstraintLayout lyLoadingView,
            @NonNull ConstraintLayout lySubscriptionSku,
            @NonNull ConstraintLayout lySubscriptionWeb,
            @NonNull ConstraintLayout lyUploadPurchasedSubscription,
            @NonNull ProgressBar pbLoading,
            @NonNull RecyclerView ryMemberBenefits,
            @NonNull TextView tvExpiryData,
            @NonNull TextView tvExpiryDateTitle,
            @NonNull TextView tvLoadingProcess,
            @NonNull TextView tvServiceTerms,
            @NonNull TextView tvSubscriptionCancel,
            @NonNull TextView tvSubscriptionSkuPrice,
            @NonNull TextView tvSubscriptionTitle,
            @NonNull TextView tvSubscriptionWarning,
            @NonNull TextView tvUserPlan,
            @NonNull TextView tvVipTrial) {
        this.rootView = rootView;
        this.btnSubscribe = btnSubscribe;
        this.btnSubscribeLarge = btnSubscribeLarge;
        this.btnWebSubscribe = btnWebSubscribe;
        this.lyGooglePlayManageSubscription = lyGooglePlayManageSubscription;
        this.lyLoadingView = lyLoadingView;
        this.lySubscriptionSku = lySubscriptionSku;
        this.lySubscriptionWeb = lySubscriptionWeb;
        this.lyUploadPurchasedSubscription = lyUploadPurchasedSubscription;
        this.pbLoading = pbLoading;
        this.ryMemberBenefits = ryMemberBenefits;
        this.tvExpiryData = tvExpiryData;
        this.tvExpiryDateTitle = tvExpiryDateTitle;
        this.tvLoadingProcess = tvLoadingProcess;
        this.tvServiceTerms = tvServiceTerms;
        this.tvSubscriptionCancel = tvSubscriptionCancel;
        this.tvSubscriptionSkuPrice = tvSubscriptionSkuPrice;
        this.tvSubscriptionTitle = tvSubscriptionTitle;
        this.tvSubscriptionWarning = tvSubscriptionWarning;
        this.tvUserPlan = tvUserPlan;
        this.tvVipTrial = tvVipTrial;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
