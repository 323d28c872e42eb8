/*
 * Shows a fixed message dialog whose single finish button is handed to a ViewClickHandler built
 * around this dialog. The binding is created in onCreateView and is read with !! afterwards, so
 * onViewCreated depends on that order.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.MessageDialogBinding
import com.norlabex.mars.fragments.ViewClickHandler
import com.sandbox.smart.cn.R

class ProfileAgainDialog : BaseDialogFragment2<Unit>(){
    companion object{
        const val DEFAULT_INDEX = 0
    }
    /**
     * This stays null until onCreateView runs, and every later access forces it with !!.
     */
    var binding: MessageDialogBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The transparent window background leaves only the inflated layout visible.
        dialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = MessageDialogBinding.inflate(inflater,container)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both texts are fixed strings; nothing passed to the dialog changes them.
        binding!!.titleText.text = getString(R.string.choose_profile_again)
        binding!!.contentText.text = getString(R.string.profile_roast_not_conform)
        val clickHandler = ViewClickHandler(this,13)
        binding!!.finishButton.setOnClickListener(clickHandler)
    }
}
