/*
 * Runs the subscription screen. It inflates the layout by hand, checks that each required child
 * view exists, and keeps the views it uses in a binding that lives only from onCreateView to
 * onDestroyView. A SubscriptionViewModel scoped to the fragment supplies LiveData for product
 * details, purchases, user data, VIP benefits, loading, processing and errors, and the observers
 * set up in onViewCreated turn each one into view text and visibility. The fragment gets
 * BillingClientLifecycle through getInstance, attaches it to its lifecycle and routes its purchase
 * updates to the view model. On each resume it either reports that billing is unavailable or
 * starts the product queries. Both purchase paths start from dialogListener.
 */
package com.norlabex.mars.fragments

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.norlabex.mars.Common
import com.norlabex.mars.adapters.MemberBenefitsAdapter
import com.norlabex.mars.beans.BillingClientLifecycle
import com.norlabex.mars.beans.SandboxSmartSubscriptionProduct
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.beans.auth.VipSource
import com.norlabex.mars.beans.observable.ErrorType
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.fragments.dialog.SubscriptionSelectDialog
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.repository.callback.EcPayProductCallback
import com.norlabex.mars.repository.callback.EcPayRepository
import com.norlabex.mars.subactivity.WebViewActivity
import com.norlabex.mars.viewmodel.SubscriptionQueryCallback
import com.norlabex.mars.viewmodel.SubscriptionViewModel
import com.sandbox.smart.cn.R
import api.ErrorMessages
import app.click.ClickDispatcher
import app.databinding.FragSubscriptionBinding
import session.SessionManager

class FragSubscription : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! calls work only while a
     * view exists; the observers are tied to viewLifecycleOwner, which stops them when the view is
     * torn down.
     */
    private var binding: FragSubscriptionBinding? = null
    /**
     * Assigned in onCreateView, which runs before onViewCreated, onResume and every click, so
     * those callers can use it without a check.
     */
    lateinit var viewModel: SubscriptionViewModel
    /**
     * Created in onViewCreated before the vipMember observer that fills it is registered.
     */
    private lateinit var memberBenefitsAdapter: MemberBenefitsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        val view = inflater.inflate(R.layout.frag_subscription, container, false)

        // Looks up a required child view and fails with the missing view's resource name
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Views that are checked but not kept, such as the guidelines, still make onCreateView
        // throw with the missing resource name, so a layout without them fails at once rather than
        // later.
        val btnSubscribe = requireChild<Button>(R.id.btn_subscribe)
        val btnSubscribeLarge = requireChild<Button>(R.id.btn_subscribe_large)
        val btnWebSubscribe = requireChild<Button>(R.id.btn_web_subscribe)
        requireChild<Guideline>(R.id.guideline_end)
        requireChild<Guideline>(R.id.guideline_start)
        requireChild<ImageView>(R.id.img_google_play_manage_subscription)
        requireChild<ImageView>(R.id.img_upload_purchased_subscription)
        val lyGooglePlayManageSubscription = requireChild<ConstraintLayout>(R.id.ly_google_play_manage_subscription)
        val lyLoadingView = requireChild<ConstraintLayout>(R.id.ly_loading_view)
        requireChild<ConstraintLayout>(R.id.ly_manage_subscription)
        // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
        val rootLayout = view as ConstraintLayout
        val lySubscriptionSku = requireChild<ConstraintLayout>(R.id.ly_subscription_sku)
        val lySubscriptionWeb = requireChild<ConstraintLayout>(R.id.ly_subscription_web)
        val lyUploadPurchasedSubscription = requireChild<ConstraintLayout>(R.id.ly_upload_purchased_subscription)
        requireChild<ConstraintLayout>(R.id.ly_user_plan)
        requireChild<ConstraintLayout>(R.id.ly_vip_benefits)
        val pbLoading = requireChild<ProgressBar>(R.id.pb_loading)
        val ryMemberBenefits = requireChild<RecyclerView>(R.id.ry_member_benefits)
        requireChild<ScrollView>(R.id.scrollview)
        val tvExpiryData = requireChild<TextView>(R.id.tv_expiry_data)
        val tvExpiryDateTitle = requireChild<TextView>(R.id.tv_expiry_date_title)
        requireChild<TextView>(R.id.tv_google_play_manage_subscription)
        val tvLoadingProcess = requireChild<TextView>(R.id.tv_loading_process)
        val tvServiceTerms = requireChild<TextView>(R.id.tv_service_terms)
        val tvSubscriptionCancel = requireChild<TextView>(R.id.tv_subscription_cancel)
        requireChild<TextView>(R.id.tv_subscription_sku_describe)
        requireChild<TextView>(R.id.tv_subscription_sku_name)
        val tvSubscriptionSkuPrice = requireChild<TextView>(R.id.tv_subscription_sku_price)
        val tvSubscriptionTitle = requireChild<TextView>(R.id.tv_subscription_title)
        val tvSubscriptionWarning = requireChild<TextView>(R.id.tv_subscription_warning)
        requireChild<TextView>(R.id.tv_subscription_web_describe)
        requireChild<TextView>(R.id.tv_subscription_web_name)
        requireChild<TextView>(R.id.tv_support_function_title)
        requireChild<TextView>(R.id.tv_upload_purchased_subscription)
        requireChild<TextView>(R.id.tv_upload_purchased_subscription_warning)
        val tvUserPlan = requireChild<TextView>(R.id.tv_user_plan)
        requireChild<TextView>(R.id.tv_user_plan_title)
        requireChild<TextView>(R.id.tv_vip_benefits)
        val tvVipTrial = requireChild<TextView>(R.id.tv_vip_trial)

        // Arguments are positional and many share a type (ConstraintLayout, TextView), so a
        // swapped pair still compiles but binds the wrong view; the order must match the binding's
        // constructor.
        binding = FragSubscriptionBinding(
            rootLayout, btnSubscribe, btnSubscribeLarge, btnWebSubscribe,
            lyGooglePlayManageSubscription, lyLoadingView, lySubscriptionSku, lySubscriptionWeb,
            lyUploadPurchasedSubscription, pbLoading, ryMemberBenefits, tvExpiryData, tvExpiryDateTitle,
            tvLoadingProcess, tvServiceTerms, tvSubscriptionCancel, tvSubscriptionSkuPrice, tvSubscriptionTitle,
            tvSubscriptionWarning, tvUserPlan, tvVipTrial
        )

        val factory = SubscriptionViewModel.Factory(requireActivity().application)
        // Scoped to the fragment rather than its view, so the view model and its state outlive
        // view recreation.
        viewModel = ViewModelProvider(this, factory).get(SubscriptionViewModel::class.java)

        // The observer follows the fragment lifecycle, not the view lifecycle.
        lifecycle.addObserver(BillingClientLifecycle.getInstance(requireActivity().application))

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model survives the view, so the current order is reset here and does not carry
        // into the next view.
        viewModel.currentOrder = null
        binding = null
    }


    override fun onResume() {
        super.onResume()

        val billingClientLifecycle = BillingClientLifecycle.getInstance(requireActivity().application)

        // A connect state of 0 takes the unavailable path: the loading overlay covers the screen
        // and closing the dialog finishes the whole activity.
        if (billingClientLifecycle.getConnectState() == 0) {
            // postValue delivers the value to the loading observer later on the main thread, not
            // right away.
            viewModel.loading.postValue(true)
            val title = getString(R.string.iap_vip_subscription)
            val content = getString(R.string.google_play_service_unavail)
            val errorDialog = MessageDialog(title, content)
            errorDialog.resultProvider = {
                requireActivity().finish()
            }
            errorDialog.show(requireActivity().supportFragmentManager, "FragSubscription")

        } else {

            // An empty user id skips the EcPay product query; results go through
            // EcPayProductCallback to a SubscriptionQueryCallback built on the view model.
            val userId = SessionManager.getInstance().getUserId()
            if (userId != "") {
                val subscriptionQueryCallback = SubscriptionQueryCallback(viewModel)
                val ecPayProductCallback = EcPayProductCallback(subscriptionQueryCallback)
                EcPayRepository.queryProducts(ecPayProductCallback)
            }


            // The Play product query runs whether or not a user id is present.
            billingClientLifecycle.querySkus()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up once here and captured by the terms click listener below.
        val navHostController = Navigation.findNavController(view)

        // The safe call does nothing if the host activity has no toolbar_title view.
        requireActivity().findViewById<TextView>(R.id.toolbar_title)?.setText(R.string.subscription)

        // purchaseUpdate holds one listener, so each call of onViewCreated replaces the one set
        // before.
        BillingClientLifecycle.getInstance(requireActivity().application)
            .purchaseUpdate = object : BillingClientLifecycle.PurchaseUpdateListener {
                override fun onPurchasesUpdated(
                    billingResult: BillingResult,
                    purchases: List<Purchase>?
                ) {
                    viewModel.onPurchasesUpdated(billingResult, purchases, requireActivity())
                }
            }


        // The price comes from the first pricing phase of the first offer of ProductOne; for
        // example, currency code "USD" and formatted price "$4.99" show "USD $4.99". If the
        // product, offer or phase is missing, the text stays as it was.
        viewModel.productDetails.observe(viewLifecycleOwner) { skuMap ->
            val skuDetails = skuMap[SandboxSmartSubscriptionProduct.ProductOne.id]
            skuDetails?.let {

                val offerList = it.subscriptionOfferDetails
                val offerDetails = offerList?.getOrNull(0)
                val skuPrice = offerDetails?.pricingPhases?.pricingPhaseList?.getOrNull(0)
                skuPrice?.run {
                    binding!!.tvSubscriptionSkuPrice.text = "$priceCurrencyCode $formattedPrice"
                }
            }
        }

        viewModel.purchases.observe(viewLifecycleOwner) {
            Gson().toJson(it)

            it?.let { purchases ->

                for (purchase in purchases) {
                    // Only ProductOne purchases change the view. If several match, the last one in
                    // the list sets the final state.
                    if (purchase.products.contains(SandboxSmartSubscriptionProduct.ProductOne.id)) {
                        val autoRenewing = purchase.isAutoRenewing;
                        if (!autoRenewing) {
                            // This reads the user data as it stands right now. If that value is
                            // not loaded yet, or its first source is not Android, a non-renewing
                            // purchase changes nothing.
                            if (viewModel.userData.value?.vipSources?.firstOrNull() == VipSource.Android) {
                                binding!!.tvSubscriptionCancel.visibility = View.VISIBLE
                                binding!!.tvExpiryDateTitle.text = getString(R.string.iap_expiry_date)
                            }
                        } else {
                            binding!!.tvSubscriptionCancel.visibility = View.GONE
                            binding!!.tvExpiryDateTitle.text = getString(R.string.iap_billing_date)
                        }
                    }
                }
            }
        }


        val content = getString(R.string.iap_terms)
        val spannableString = SpannableString(content)
        val underlineSpan = UnderlineSpan()
        // The underline covers the whole string, from index 0 to its length.
        spannableString.setSpan(underlineSpan, 0, spannableString.length, 0)

        binding!!.tvServiceTerms.text = spannableString
        binding!!.tvServiceTerms.setOnClickListener {

            // NavController.navigate throws IllegalArgumentException when the action is not valid
            // from the current destination, for example on a second tap after navigating. That
            // exception is caught here and logged.
            try {
                navHostController.navigate(
                        R.id.action_fragSubscription_to_fragServiceAgreement
                )
            }catch (exception:Exception){
                Common.RequestResult.logExceptionMessage(
                    e = exception
                )
            }
        }

        binding!!.btnSubscribeLarge.setOnClickListener {

            // The large button calls the listener straight away, without showing the selection
            // dialog.
            dialogListener.onIapSelected()
        }

        binding!!.btnSubscribe.setOnClickListener {

            // This button uploads unacknowledged purchases through the view model; it does not
            // start a new purchase.
            viewModel.uploadUnacknowledgedPurchases(requireActivity())
        }

        binding!!.btnWebSubscribe.setOnClickListener {

            dialogListener.onWebSelected()
        }


        binding!!.run {
            // Managing the plan and uploading an earlier Play purchase run through the shared
            // click listeners.
            lyGooglePlayManageSubscription.setOnClickListener(ClickDispatcher(this@FragSubscription, 10))
            lyUploadPurchasedSubscription.setOnClickListener(ClickActionListener(this@FragSubscription, 8))
        }

        binding!!.run {

            // The list sits inside a ScrollView, so nested scrolling and focus are turned off to
            // let the outer view scroll it.
            ryMemberBenefits.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            ryMemberBenefits.itemAnimator = DefaultItemAnimator()
            ryMemberBenefits.setHasFixedSize(true)

            memberBenefitsAdapter = MemberBenefitsAdapter()

            ryMemberBenefits.adapter = memberBenefitsAdapter
            ryMemberBenefits.isFocusable = false
            ryMemberBenefits.setHasFixedSize(true)
            ryMemberBenefits.isNestedScrollingEnabled = false

        }

        // A null value is ignored. Each update replaces both the benefits and the titles from the
        // string array, then redraws every row.
        viewModel.vipMember.observe(viewLifecycleOwner) {
            it?.run {

                memberBenefitsAdapter.apply {
                    benefits = this@run
                    titles = requireContext().resources.getStringArray(R.array.member_benefits)
                    notifyDataSetChanged()
                }
            }
        }

        viewModel.userData.observe(viewLifecycleOwner) { user: UserEntity? ->

            user?.let {

                it.groups?.run {
                    // The group's member value is used as a string resource id for the plan name.
                    binding!!.tvUserPlan.text = getString(member)

                    it.vipSources?.let { vipSourceList ->

                        if(vipSourceList.size > 1){
                            // The sources are sorted in place when there is more than one, so the
                            // firstOrNull checks below and in the purchases observer read the
                            // first source in natural order.
                            vipSourceList.sort()
                        }
                    }

                    val isNotCoupon = it.vipSources?.firstOrNull() != VipSource.Coupon

                    // Coupon members see every section; others only the ones matching their group
                    val isBuyVisible = !isNotCoupon || when (this) {
                        Groups.ROLE_VIP1, Groups.ROLE_VIP2, Groups.ROLE_VIP3 -> true
                        else -> false
                    }
                    val isNonBuyVisible = !isNotCoupon || when (this) {
                        Groups.ROLE_LV1, Groups.ROLE_LV2, Groups.ROLE_LV3 -> true
                        else -> false
                    }

                    binding!!.lySubscriptionSku.visibility = if (isNonBuyVisible) View.VISIBLE else View.GONE
                    binding!!.lySubscriptionWeb.visibility = if (isNonBuyVisible) View.VISIBLE else View.GONE
                    binding!!.btnSubscribeLarge.visibility = if (isNonBuyVisible) View.VISIBLE else View.GONE
                    binding!!.tvSubscriptionTitle.visibility = if (isNonBuyVisible) View.VISIBLE else View.GONE
                    binding!!.tvSubscriptionWarning.visibility = if (isNonBuyVisible) View.VISIBLE else View.GONE
                    // INVISIBLE keeps the view's space in the layout, so hiding these does not
                    // shift the views around them, unlike GONE above.
                    binding!!.tvVipTrial.visibility = if (isNotCoupon) View.INVISIBLE else View.VISIBLE
                    binding!!.tvExpiryData.visibility = if (isBuyVisible) View.VISIBLE else View.INVISIBLE
                    binding!!.tvExpiryDateTitle.visibility = if (isBuyVisible) View.VISIBLE else View.INVISIBLE
                }

            }

            // A null expiry date leaves the previous text in place; otherwise the date is
            // formatted with Common.dateFormat.
            user?.expiryDate?.let {

                binding!!.tvExpiryData.text = Common.dateFormat.format(it)

            }
        }


        viewModel.loading.observe(viewLifecycleOwner) {
            if (it) {

                binding!!.lyLoadingView.visibility = View.VISIBLE
            } else {

                binding!!.lyLoadingView.visibility = View.GONE
            }
        }

        // Only the spinner and its label change; INVISIBLE keeps their space, so the overlay
        // layout does not shift.
        viewModel.processing.observe(viewLifecycleOwner) { mayProcess: Boolean ->

            if(mayProcess){

                binding!!.pbLoading.visibility = View.VISIBLE
                binding!!.tvLoadingProcess.visibility = View.VISIBLE
            }else{

                binding!!.pbLoading.visibility = View.INVISIBLE
                binding!!.tvLoadingProcess.visibility = View.INVISIBLE
            }
        }

        // The error content is read through contentIfNotHandled, and a null result shows no
        // dialog.
        viewModel.errors
            .observe(viewLifecycleOwner) { error ->
                val errMsg = error.contentIfNotHandled?.run {

                    Gson().toJson(this)

                    // Server-call events turn into localized messages by error type, for example
                    // REFRESH_TOKEN with API_FAILURE goes to ErrorMessages.apiErrorMessage(code).
                    // BILLING_PURCHASING maps to a blank message, which the check below drops, and
                    // other events fall back to their own msg or a fixed code string.
                    when (event) {
                        "CREATE_ORDER", "GET_USER_SUBS_VIP_ORDER", "SET_GOOGLE_PLAY_PURCHASE_TOKEN_TO_SERVER",
                        "MANUAL_UPLOAD_TOKEN_TO_SERVER", "REFRESH_TOKEN_BY_TASK_ID", "REFRESH_TOKEN",
                        "SUPPLEMENTARY_UPLOAD_TOKEN" -> {
                            when (errorType) {
                                ErrorType.API_FAILURE -> ErrorMessages.apiErrorMessage(code, requireContext())
                                ErrorType.HTTP_FAILURE -> ErrorMessages.httpErrorMessage(code, requireContext())
                                else -> msg ?: "error -1"
                            }
                        }
                        "BILLING_PURCHASING" -> {
                            ""
                        }
                        else -> {
                            if (msg.isNullOrBlank()) "error 99999" else msg
                        }
                    }
                }

                errMsg?.let {
                    if (it.isBlank()) return@let

                    val title = getString(R.string.iap_vip_subscription)
                    val errorDialog = MessageDialog(title, it)
                    // Shown on the child fragment manager, unlike the unavailable dialog in
                    // onResume, which uses the activity's manager.
                    errorDialog.show(childFragmentManager, "FragSubscription")
                }
            }

    }

    /**
     * Both subscribe buttons call this object directly. onIapSelected starts the Play purchase
     * through the view model, and onWebSelected opens WebViewActivity with a WEBVIEW_GOTO extra.
     */
    val dialogListener = object : SubscriptionSelectDialog.SubscriptionSelectCallback {

        override fun onIapSelected() {

            viewModel.subscribe(requireActivity())
        }

        override fun onWebSelected() {
            val intent = Intent(requireActivity(), WebViewActivity::class.java)
            intent.putExtra("WEBVIEW_GOTO", 4)
            requireActivity().startActivity(intent)
        }

    }

    private companion object {
        private const val defaultIndex = 0
    }
}
