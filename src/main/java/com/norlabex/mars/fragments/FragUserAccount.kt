package com.norlabex.mars.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import api.ErrorMessages
import app.databinding.PhoneLoginBinding
import com.google.gson.Gson
import com.hbb20.CountryCodePicker
import com.norlabex.mars.Common
import com.norlabex.mars.adapters.HintSpinnerAdapter
import com.norlabex.mars.beans.auth.Gender
import com.norlabex.mars.beans.auth.Groups
import com.norlabex.mars.fragments.dialog.ChangePwdDialog
import com.norlabex.mars.fragments.dialog.DeleteAccountDialog
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.repository.callback.BodyCallback
import com.norlabex.mars.repository.callback.UserRepository
import com.norlabex.mars.viewmodel.ProfileCallback
import com.norlabex.mars.viewmodel.ProfileViewModel
import com.sandbox.smart.cn.R
import user.UserInfo2
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Fragment for viewing and editing the signed-in user's account. Its fields are filled in a fixed
 * order: attachedContext in onAttach, binding and viewModel in onCreateView, and the view
 * references in onViewCreated. setEditing and onClick touch binding and ccpRegion, so they must
 * not run before onViewCreated has finished.
 */
class FragUserAccount : Fragment() , View.OnClickListener{
    companion object {
        /**
         * Passed to ClickActionListener as the index when the user is a normal member.
         */
        const val DEFAULT_INDEX = 0
    }

    lateinit var viewModel: ProfileViewModel
    lateinit var attachedContext: Context
    lateinit var binding: PhoneLoginBinding
    lateinit var btnUserSubscribe: Button
    /**
     * Pinned to UTC rather than the device zone, so any day or month read from it follows UTC;
     * refreshDate resets its time before each use.
     */
    val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    lateinit var birthEdit: EditText
    lateinit var phoneEdit: EditText
    lateinit var ccpRegion: CountryCodePicker
    /**
     * Gender labels from user_gender_edit; they fill the spinner and are also searched by text to
     * find the selected row in the profile observer.
     */
    lateinit var genderArrays: Array<String>
    lateinit var genderCodes: Array<String>
    lateinit var btnChangePwd: Button
    lateinit var tvDeleteAccount: TextView

    /**
     * The context is kept so the spinner adapter can be built in onViewCreated, which always runs
     * after onAttach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    /**
     * Sets calendar to the profile's birth date (today while none is set), so the date dialog
     * opens on it.
     */
    fun refreshDate() {
        calendar.time = viewModel.profile.value?.birthDate ?: Date()
    }

    /**
     * Dispatches by view id. Any other id, or a null view, matches no branch and does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnModify -> {
                val repo = viewModel.gsonBuilder.create()
                val profile = viewModel.profile
                repo.toJson(profile.value)
                val profileValue = profile.value
                // A request is sent only when profile holds a value; with null nothing is sent,
                // but edit mode is still left below.
                if (profileValue != null) {
                    // The Gson built from the view model's builder is handed to ProfileCallback
                    // together with the view model, and BodyCallback wraps it for the asynchronous
                    // enqueue.
                    val updateCallback = ProfileCallback(viewModel, repo)
                    val call = UserRepository.accountService.updateProfile(profileValue)
                    call.enqueue(BodyCallback(updateCallback))
                }
                // Runs right after enqueue, before any response arrives, so the form closes
                // whether the update later succeeds or fails.
                setEditing(false)
            }
            // Shown through childFragmentManager, so the dialog is tied to this fragment's
            // lifecycle.
            R.id.btnChangePwd -> ChangePwdDialog().show(childFragmentManager, "frag_user_account")
            R.id.btnEditUserInfor -> {
                val repo = Gson()
                val profile = viewModel.user
                repo.toJson(profile.value)
                // Only switches the layout into edit mode; nothing is sent until the btnModify
                // branch runs.
                setEditing(true)
            }
            R.id.tv_delete_account -> DeleteAccountDialog().show(childFragmentManager, "frag_user_account")

        }
    }

    /**
     * counterText is set only on the non-editing branch, so entering edit mode leaves it as it
     * was.
     */
    fun setEditing(editing: Boolean){
        if(editing){
            binding.noticeText.visibility = View.GONE
            binding.errorText.visibility = View.GONE
            binding.titleText.visibility = View.GONE
            binding.footerText.visibility = View.GONE

            // The input views, including ccpRegion, are shown only in edit mode and hidden again
            // by the other branch.
            binding.passwordEdit.visibility = View.VISIBLE
            binding.regionSpinner.visibility = View.VISIBLE
            ccpRegion.visibility = View.VISIBLE
            binding.phoneEdit.visibility = View.VISIBLE
            binding.codeEdit.visibility = View.VISIBLE

            binding.subtitleText.visibility = View.VISIBLE

            // btnSend is visible only while editing, and btnNext and btnBack only outside it, so
            // exactly one set of buttons shows.
            binding.btnNext.visibility = View.GONE
            binding.btnBack.visibility = View.GONE
            binding.btnSend.visibility = View.VISIBLE
        } else {
            binding.passwordEdit.visibility = View.GONE
            binding.regionSpinner.visibility = View.GONE
            binding.regionSpinner.visibility = View.GONE
            binding.phoneEdit.visibility = View.GONE
            binding.codeEdit.visibility = View.GONE

            binding.subtitleText.visibility = View.GONE
            binding.noticeText.visibility = View.VISIBLE
            binding.errorText.visibility = View.VISIBLE
            binding.titleText.visibility = View.VISIBLE
            binding.counterText.visibility = View.VISIBLE
            binding.footerText.visibility = View.VISIBLE
            ccpRegion.visibility = View.GONE

            binding.btnNext.visibility = View.VISIBLE
            binding.btnBack.visibility = View.VISIBLE
            binding.btnSend.visibility = View.GONE
        }
    }

    fun adjustSoftInput() {
        // Keeps the keyboard hidden on the host window; with no attached activity the safe calls
        // make this do nothing.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // lifecycleOwner must be set so the layout's LiveData bindings refresh while the view is
        // alive.
        binding = DataBindingUtil.inflate(inflater, R.layout.frag_user_account, container, false)
        binding.lifecycleOwner = this
        val factory = ProfileViewModel.ProfileViewModelFactory(requireActivity().application)
        // Scoped to this fragment through the factory, so the same ProfileViewModel is returned
        // for as long as this fragment's scope lasts.
        viewModel = ViewModelProviders.of(this, factory).get(ProfileViewModel::class.java)
        binding.setViewModel(viewModel)
        return binding.root
    }

    /**
     * Up (android.R.id.home) finishes the whole activity instead of popping a back stack entry.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            if(item.itemId == android.R.id.home){
                requireActivity().finish()
                true
            } else {
                super.onOptionsItemSelected(item)
            }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayShowHomeEnabled(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
        // Registered with enabled = false, so until something enables it the system's default back
        // handling applies.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,false) { requireActivity().finish() }
        // Each lookup is forced with !!, so a layout missing one of these ids fails here with an
        // exception.
        val imgHandleIcon: ImageView = view.findViewById(R.id.imgHandle_Icon)!!
        val tvHandleNickname: TextView = view.findViewById(R.id.tvHandle_nickname)!!
        val tvHandleGroups: TextView = view.findViewById(R.id.tvHandle_groups)!!
        val tvHandlePointsValue: TextView = view.findViewById(R.id.tvHandle_point_value)!!
        val tvHandleLevelIntegral: TextView = view.findViewById(R.id.tvHandle_level_integral)!!
        val pbHandleLevelIntegral: ProgressBar = view.findViewById(R.id.pbHandle_point_value)!!
        btnUserSubscribe = view.findViewById(R.id.btnHandle_subscribe)!!

        btnChangePwd = view.findViewById(R.id.btnChangePwd)!!
        val nickname: EditText = view.findViewById(R.id.edNickname)!!
        birthEdit = view.findViewById(R.id.edBirth)!!
        phoneEdit = view.findViewById(R.id.edPhoneNumber)!!
        ccpRegion = view.findViewById(R.id.ccpRegion)!!//手机区号组件
        // Linking phoneEdit lets the picker judge the typed number, which drives the validity
        // listener set further down.
        ccpRegion.registerCarrierNumberEditText(phoneEdit)
        // The language is applied to binding.countryCodePicker, the picker the profile observer
        // also sets; any language_value not listed falls back to English.
        when( getString(R.string.language_value)){
            "ja_JP" -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.JAPANESE)
            "ko_KR" -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.KOREAN)
            "de_DE" -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.GERMAN)
            "fr_FR" -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.FRENCH)
            "es_ES" -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.SPANISH)
            "zh_CN" -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
            "zh_TW" -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_TRADITIONAL)
            "vi_VN" -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.VIETNAMESE)
            "it_IT" -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ITALIAN)
            "id_ID" -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA)
            else -> binding.countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH)
        }
        tvDeleteAccount = view.findViewById(R.id.tv_delete_account)!!

        genderCodes = resources.getStringArray(R.array.user_gender_code)
        genderArrays = resources.getStringArray(R.array.user_gender_edit)
        // The spinner bound as regionSpinner is filled with gender labels; GenderSpinnerListener
        // handles its selections.
        val adapter = HintSpinnerAdapter(attachedContext, genderArrays.asList())
        adapter.hintColor = resources.getColor(R.color.irish_coffee, null)
        binding.regionSpinner.adapter = adapter
        btnChangePwd.setOnClickListener(this)
        tvDeleteAccount.setOnClickListener(this)
        binding.btnBack.setOnClickListener(this)
        binding.btnSend.setOnClickListener(this)

        // Rebuilds a fresh UserInfo2 from each user value and pushes it into profile, which
        // triggers the profile observer below. It then fills the display LiveData and member
        // views. A null user instead leads to the sign-in screen.
        viewModel.user.observe(viewLifecycleOwner, FragmentIndexObserver(22) { entity ->
            entity?.apply {
                viewModel.vipExpiryDate = vipExpiryDate
                Gson().toJson(entity)
                val oldProfile = UserInfo2()
                oldProfile.nickname = entity.nickname
                oldProfile.email = entity.email
                // A null gender string becomes Gender.X; otherwise Gender.getGender maps the
                // stored string.
                oldProfile.gender = entity.gender?.let { Gender.getGender(it) } ?: Gender.X
                oldProfile.birthDate = entity.birthDate
                oldProfile.regionCode = entity.regionCode
                oldProfile.areaCode = entity.areaCode
                oldProfile.phoneNumber = entity.phone

                Gson().toJson(entity)

                // Setting profile.value here on the main thread delivers the new value to the
                // profile observer.
                viewModel.profile.value = oldProfile
                // Only an empty string counts. A null phone gives null, which does not equal "",
                // so phoneEdited is left as it was.
                if(viewModel.profile.value?.phoneNumber == "")
                    viewModel.phoneEdited = true

                binding.hintText.text = entity.email
                tvHandleNickname.text = entity.nickname
                // viewModel.nickname receives the gender's label text; a null gender is looked up
                // as "X".
                viewModel.nickname.value = resources.getString(Gender.getGender(entity.gender?: "X").strResource)
                viewModel.phone.value = if (entity.birthDate !=null) Common.L.format(entity.birthDate)
                                        else getString(R.string.unset)
                viewModel.oldPassword.value = if (entity.regionCode != null)
                                                // Takes the first available locale whose country
                                                // equals regionCode and uses its display name in the
                                                // default locale. For example "FR" gives "France"
                                                // under an English locale. With no match, or no
                                                // region code, the result is "".
                                                Locale.getAvailableLocales().firstOrNull { locale -> locale.country == entity.regionCode }?.displayCountry?:""
                                            else ""
                if (!entity.phone.isNullOrEmpty())
                    // Prefix and number are joined with one space, for example "+33" and
                    // "612345678" give "+33 612345678".
                    viewModel.password.value = "%s %s".format(entity.phonePrefix, entity.phone)
                else viewModel.password.value = getString(R.string.unset)

                // A null group set is treated as ROLE_LV0. If both checks below pass, the
                // normal-member text wins because it is set second. If neither passes, labelText
                // keeps its earlier text but is still made visible.
                val groups = entity.groups ?: Groups.ROLE_LV0
                if (Groups.isVipMember(groups)) binding.labelText.text = getString(R.string.vip_user_role)
                if (Groups.isNormalMember(groups)) binding.labelText.text = getString(R.string.normal_user_role)
                binding.labelText.visibility = View.VISIBLE
                binding.formLayout.visibility = View.GONE
                binding.linkText.visibility = View.GONE

                // The VIP check comes first, so it wins over normal membership. If neither
                // applies, the subscribe button keeps its previous text and listener.
                if (Groups.isVipMember(groups)) {
                    binding.avatarImage.setImageResource(R.drawable.ic_img_uservip)
                    btnUserSubscribe.text = getString(R.string.member_settings)
                    btnUserSubscribe.setOnClickListener(WebViewClickListener(this@FragUserAccount, entity))
                }
                else if(Groups.isNormalMember(groups)){
                    binding.avatarImage.setImageResource(R.drawable.ic_img_usermember)
                    btnUserSubscribe.text = getString(R.string.subscription)
                    btnUserSubscribe.setOnClickListener(ClickActionListener(this@FragUserAccount, DEFAULT_INDEX))
                }
            } ?: run {
                // 用户为空时跳转到登录页
                val controller = findNavController()
                val directions = ActionOnlyNavDirections(R.id.action_fragUserAccount_to_fragUserSignIn)
                // Navigation happens only when the current destination has this action. This keeps
                // the navigate call from throwing when the observer fires while another
                // destination is current.
                if (controller.currentDestination?.getAction(directions.actionId) != null)
                    controller.navigate(directions)
            }
        })
        viewModel.profile.observe(viewLifecycleOwner, FragmentIndexObserver(20) {
            it.apply {
                // The position comes from matching the gender's label text, so the order of
                // user_gender_edit decides which row is selected.
                // An unset gender is shown as X, the same fallback the user observer uses.
                val i = genderArrays.indexOf(resources.getString((gender ?: Gender.X).strResource))
                // indexOf gives -1 when the label is not in user_gender_edit.
                binding.regionSpinner.setSelection(i)
                if (birthDate != null)
                    // Uses the same Common.L format as the user observer, and shows please_select
                    // when there is no birth date.
                    binding.phoneEdit.setText(Common.L.format(birthDate))
                else binding.phoneEdit.setText(getString(R.string.please_select))

                regionCode?.apply {
                    // Reached only for a non-null regionCode, so the picker keeps its current
                    // country otherwise.
                    binding.countryCodePicker.setCountryForNameCode(regionCode)
                }
            }
        })
        binding.regionSpinner.onItemSelectedListener = GenderSpinnerListener(this)
        // A single BirthDateSetListener is shared by the focus and click listeners, so both routes
        // into the date picker report through the same callback.
        BirthDateSetListener(this).apply {
            birthEdit.setOnFocusChangeListener(UserDateFocusListener(this@FragUserAccount, this))
            birthEdit.setOnClickListener(UserDateClickListener(this@FragUserAccount, this))
        }
        ccpRegion.setOnCountryChangeListener { viewModel.updateUserRegion(requireContext()) }
        // viewModel.region is updated only when the number becomes valid, holding the dial code as
        // an int (for example 81 for +81). An invalid number leaves the previous value.
        ccpRegion.setPhoneNumberValidityChangeListener { isValidNumber -> if(isValidNumber) viewModel.region = ccpRegion.selectedCountryCodeAsInt }
        // 设置观察
        viewModel.loading.observe(viewLifecycleOwner, FragmentIndexObserver(23) { show ->
            show?.apply {
                // While loading is true the window is flagged FLAG_NOT_TOUCHABLE, so every touch
                // is ignored until a false value clears the flag. A null value changes neither,
                // but the keyboard is still hidden.
                if (this) {
                    binding.progressBar.visibility = View.VISIBLE
                    activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
                else {
                    binding.progressBar.visibility = View.GONE
                    activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                }
            }
            adjustSoftInput()
        })
        viewModel.cancelAccountResult.observe(viewLifecycleOwner, FragmentIndexObserver(21) {
            // The block runs only when getContentIfNotHandled returns content.
            it.getContentIfNotHandled()?.apply {
                // Status 1 is the only success case. Any other status shows the first error's
                // mapped message, or check_net when there is no error or no error code.
                if(status == 1) {
                    val title = getString(R.string.complete)
                    val message = getString(R.string.member_success_infor)
                    val confirmButtonText = getString(R.string.ok)
                    MessageDialog(title, message, confirmButtonText).show(childFragmentManager, "frag_user_account")
                } else {
                    val error = errorList?.firstOrNull()
                    val message = if (error != null) error.errorCode?.let { ErrorMessages.apiErrorMessage(it.toInt(),requireContext()) }?:getString(R.string.check_net)
                        else getString(R.string.check_net)
                    val title = getString(R.string.notification)
                    val confirmButtonText = getString(R.string.ok)
                    MessageDialog(title, message, confirmButtonText).show(childFragmentManager, "frag_user_account")
                }
            }
        })

    }
}
