/*
 * Builds and drives a sign-up form fragment whose inflated binding lives between onCreateView and
 * onDestroyView, alongside a fragment-scoped UserProfileViewModel. Field input reaches the view
 * model through text watchers and listeners, each constructed with this fragment. The view model's
 * LiveData values flow back through observers tied to viewLifecycleOwner, which set the email
 * error, the confirm-password color, the register button state and the progress bar. A one-shot
 * result event ends the flow: code 0 shows a success dialog that navigates to sign-in, codes 3 and
 * 5 mark the email field, and any other code shows a notice dialog.
 */
package com.norlabex.mars.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.Annotation
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import api.ErrorMessages
import app.databinding.FragUserSignUpBinding
import com.google.android.material.search.ScreenClickListener
import com.hbb20.CountryCodePicker
import com.norlabex.mars.Common
import com.norlabex.mars.MultiActionClickListener
import com.norlabex.mars.adapters.HintSpinnerAdapter
import com.norlabex.mars.fragments.dialog.MessageDialog
import com.norlabex.mars.viewmodel.UserProfileViewModel
import com.sandbox.smart.cn.R
import widget.ColorClickableSpan
import java.util.Calendar
import java.util.Objects

class FragUserSignUp : Fragment() {


    /**
     * Non-null only while the view exists, so every binding!! below must run between onCreateView
     * and onDestroyView or it throws.
     */
    var binding: FragUserSignUpBinding? = null

    companion object {
        const val defaultFlag = 0
    }


    /**
     * TextUtils.concat keeps spans, so the HTML-parsed asterisk string keeps its styling when
     * appended after the existing hint.
     */
    private fun setRequiredHint(textView: EditText) {
        val requiredHint = textView.hint
        val editedHint = TextUtils.concat(requiredHint, Html.fromHtml(requireContext().getString(R.string.required_asterisk)))
        textView.hint = editedHint
    }


    val calendar = Calendar.getInstance()

    lateinit var viewModel: UserProfileViewModel

    /**
     * Lazy, so findNavController runs on first access to value, in the success dialog callback,
     * not at construction.
     */
    val navController = lazy {
        findNavController()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragUserSignUpBinding.inflate(inflater, container, false)

        val application = requireActivity().application

        val factory = UserProfileViewModel.UserProfileViewModelFactory(application)

        // The ViewModel is scoped to this fragment, so it is shared by every watcher and observer
        // below.
        viewModel = ViewModelProviders.of(this, factory)[UserProfileViewModel::class.java]

        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here keeps the destroyed view hierarchy from being held past the
        // view lifecycle.
        binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.inputLyEmail.requestLayout()
        binding!!.inputLyPassword.requestLayout()
        binding!!.inputReenterPassword.requestLayout()


        binding!!.linkLogin.setOnClickListener(DispatchClickListener(this, 8))
        // The UnderlineSpan covers the whole string, from 0 to length.
        binding!!.tvServiceTerms .text = SpannableString(getString(R.string.iap_terms)).apply { setSpan(UnderlineSpan(),0, length, 0)}
        binding!!.tvServiceTerms.setOnClickListener(ScreenClickListener(this, 9))
        binding!!.inputGender.apply {
            adapter = HintSpinnerAdapter(requireContext(), requireContext().resources.getStringArray(R.array.user_gender).toList())
        }

        val details = Common.details

        val textResId = R.string.signup_agree_service_term
        // The cast needs the resource to contain markup; plain text would come back as a String
        // and fail here.
        val text:SpannedString = getText(textResId) as SpannedString

        val spans: Array<Annotation> = text.getSpans(0, text.length, Annotation::class.java)
        val string = SpannableString(text)
        // Each annotation with key "action" gets a colored clickable span over the same start and
        // end range in the copy. Annotations with other keys are left as plain text.
        for (span in spans) {

            if (span.key == "action") {
                val detailAction: String = span.value
                val color = resources.getColor(R.color.stroke_brown, null)
                string.setSpan(
                    ColorClickableSpan(color, SignUpTermsClickListener(this), false),
                    text.getSpanStart(span), text.getSpanEnd(span),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        binding!!.checkboxTerms.text = string
        // LinkMovementMethod is what passes taps to the clickable spans, and the transparent
        // highlight hides the tap highlight.
        binding!!.checkboxTerms.movementMethod = LinkMovementMethod.getInstance()
        binding!!.checkboxTerms.highlightColor = Color.TRANSPARENT

        // Set new default language
        binding!!.ccpGetFullNumber.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED)
        binding!!.ccpGetFullNumber.setCountryForNameCode("CN")

        binding!!.ccpGetFullNumber.setCcpClickable(false)

        // postValue delivers on a later main-thread pass, and the regionSet observer registered
        // below receives the latest value once active, which gives the initial button state.
        viewModel.regionSet.postValue(viewModel.isFormValid())
        binding!!.ccpGetFullNumber.registerCarrierNumberEditText(binding!!.inputPhoneNumber)
        binding!!.ccpGetFullNumber.fullNumberWithPlus

        val regionCode = binding!!.ccpGetFullNumber.selectedCountryNameCode

        viewModel.applyRegionCode(regionCode)

        setRequiredHint(binding!!.inputNickname)

        setRequiredHint(binding!!.inputEmail)
        setRequiredHint(binding!!.inputPassword)
        setRequiredHint(binding!!.inputReenterPassword)

        binding!!.btnRegister.setOnClickListener(
            ClickActionListener(this, 9)
        )

        binding!!.inputNickname.addTextChangedListener(NicknameTextWatcher(this))

        binding!!.inputEmail.addTextChangedListener(EmailTextWatcher(this))



        binding!!.inputPassword.addTextChangedListener(PasswordWatcher(this))


        binding!!.inputReenterPassword.addTextChangedListener(ConfirmPasswordWatcher(this))

        binding!!.inputPhoneNumber.addTextChangedListener(PhoneWatcher(this))

        binding!!.inputGender.onItemSelectedListener = DeviceModelSpinnerListener(this)


        binding!!.inputBirth.setOnClickListener(MultiActionClickListener(2, this, BirthDateSetListener2(this)))

        binding!!.checkboxTerms.setOnCheckedChangeListener(SignUpCheckListener(this))

        // A true value clears the email layout error, a false value sets the invalid-email text,
        // and null leaves it unchanged.
        viewModel.genderSelected.observe(viewLifecycleOwner, FragmentIndexObserver(24
        ) {
            if (it != null) {
                if (it) {
                    binding!!.inputLyEmail.error = null

                } else {
                    binding!!.inputLyEmail.error = getString(R.string.email_invalidate)
                }
            }
        })


        // The re-entered password text turns one color when the value is true and another when it
        // is false. Null changes nothing.
        viewModel.heightSet.observe(viewLifecycleOwner, FragmentIndexObserver(22
        ) {

            if (it != null) {
                if (it) {
                    binding!!.inputReenterPassword.setTextColor(resources.getColor(R.color.irish_coffee, null))
                } else {
                    binding!!.inputReenterPassword.setTextColor(resources.getColor(R.color.new_york_pink, null))
                }
            }


        })
        viewModel.regionSet.observe(viewLifecycleOwner, FragmentIndexObserver(14
        ) {

            val x = defaultFlag

            Objects.toString(viewModel.policyAccepted.value)
            Objects.toString(viewModel.genderSelected.value)
            Objects.toString(viewModel.birthdaySet.value)
            Objects.toString(viewModel.heightSet.value)
            Objects.toString(viewModel.weightSet.value)

            // The register button is enabled exactly when the emitted value is true.
            binding!!.btnRegister.isEnabled = it
        })

        viewModel.loadingState.observe(viewLifecycleOwner,FragmentIndexObserver(18) {
            val flag = it

            if (flag) binding!!.pbLoadingSignUp.visibility = View.VISIBLE
            else binding!!.pbLoadingSignUp.visibility = View.GONE
        })


        viewModel.resultMessage.observe(viewLifecycleOwner,FragmentIndexObserver(21) {
            // The ?.let skips the body whenever getContentIfNotHandled returns null.
            it.getContentIfNotHandled()?.let { response ->

                if (response.code == 0) {

                    val success = MessageDialog(getString(R.string.signup_success_title), getString(R.string.signup_success_content))

                    // When MessageDialog invokes this callback, it navigates from sign-up to
                    // sign-in.
                    success.resultProvider = {

                        navController.value.navigate(R.id.action_fragUserSignUp_to_fragUserSignIn)
                    }

                    success.show(childFragmentManager, "f_usersignup")
                }
                else {

                    when (response.code) {

                        // Codes 3 and 5 are shown inline on the email field instead of in a
                        // dialog. For example, code 5 gives the text that
                        // ErrorMessages.apiErrorMessage(5, context) returns.
                        3,
                        5   -> binding!!.inputLyEmail.error = ErrorMessages.apiErrorMessage(response.code, requireContext())

                        else -> {
                            val failure = MessageDialog(getString(R.string.notice), ErrorMessages.apiErrorMessage(response.code, requireContext()))

                            failure.show(childFragmentManager, "f_usersignup")
                        }

                    }
                }
            }
        })

        // Registered last, after the initial region code has already been passed to
        // applyRegionCode.
        binding!!.ccpGetFullNumber.setOnCountryChangeListener(androidx.camera.core.internal.CountryChangeListener(this, 6))

    }


}
