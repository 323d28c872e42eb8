package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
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

        // Any emitted result closes the dialog, whatever its value.
        mViewModel.requestResult.observe(viewLifecycleOwner) {
            dismiss()
        }

        mViewModel.cancelling.observe(viewLifecycleOwner) {
            dismiss()
        }

        mViewModel.enabled.observe(viewLifecycleOwner) {
            // A null value counts as disabled.
            binding.saveButton.isEnabled = it == true
        }
        // This button only closes the dialog; deletion is requested through saveButton.
        binding.deleteButton.setOnClickListener {
            dismiss()
        }

        binding.cancelButton.setOnClickListener {
            mViewModel.cancel()
        }

        binding.saveButton.setOnClickListener {
            mViewModel.requestDeleteAccount()
        }
    }


    companion object {
        const val DEFAULT_VALUE = 0
    }
}
