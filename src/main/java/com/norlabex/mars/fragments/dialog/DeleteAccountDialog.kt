package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.click.ClickDispatcher
import app.listeners.MultiClickListener
import com.norlabex.mars.viewmodel.ProfileViewModel
import com.sandbox.smart.cn.R
import app.databinding.LoginViewModelBinding

/**
 * Confirms account deletion through ProfileViewModel.
 */
class DeleteAccountDialog : BaseDialogFragment2<Unit>() {

    lateinit var mViewModel: ProfileViewModel
    lateinit var binding: LoginViewModelBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater,
            R.layout.dialog_delete_account,
            container,
            false)
        // Lets LiveData expressions in the layout update with this fragment's lifecycle.
        binding.lifecycleOwner = this
        val pref = requireActivity().application

        // The ViewModel is scoped to this dialog, and the factory receives the Application.
        mViewModel = ViewModelProviders.of(this,
            ProfileViewModel.ProfileViewModelFactory(pref)).get(ProfileViewModel::class.java)
        binding.viewModel = mViewModel

        return binding.root
    }


    override fun onResume() {
        super.onResume()
        setupWindow()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The server's answer: success shows the completion panel, a failure the wrong-password
        // message.
        mViewModel.requestResult.observe(viewLifecycleOwner, Observer(DeleteAccountDialogInitListener1(this)))

        // The progress bar shows while the request runs.
        mViewModel.cancelling.observe(viewLifecycleOwner, Observer(DeleteAccountDialogInitListener2(this)))

        // The dialog closes once the local clean-up has finished.
        mViewModel.loading.observe(viewLifecycleOwner, Observer(DeleteAccountDialogInitListener3(this)))

        mViewModel.enabled.observe(viewLifecycleOwner) {
            // A null value counts as disabled.
            binding.saveButton.isEnabled = it == true
        }
        // Deletion is requested with the typed password; the button is enabled by the binding once
        // the password is long enough.
        binding.deleteButton.setOnClickListener(ClickDispatcher(this, 14))

        binding.cancelButton.setOnClickListener {
            dismiss()
        }

        // The completion panel's button removes the account's local data.
        binding.saveButton.setOnClickListener(MultiClickListener(this, 9))
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }
}
