/*
 * Shows the delete question as a notice dialog and reports confirmation through
 * DeleteConfirmListener.onDeleteConfirmed. OK calls the listener and then closes. Cancel closes
 * without any call, so the caller hears nothing on cancel.
 */
package com.norlabex.mars.fragments.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sandbox.smart.cn.R
import app.databinding.NoticeDialogBinding

class DeleteConfirmDialog(val listener: DeleteConfirmListener) : BaseDialogFragment2<Unit>() {

    interface DeleteConfirmListener {
        fun onDeleteConfirmed()
    }

    private var binding: NoticeDialogBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Clears the window background behind the layout; this is skipped when no dialog or window
        // is present.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = NoticeDialogBinding.inflate(inflater, container)

        return binding!!.root
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dropped on destroy; all view access goes through !!, so it must come after onCreateView
        // and before this point.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        setupWindow()
    }

    @SuppressLint("MissingInflatedId")
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        binding!!.titleText.text = getString(R.string.delete)
        binding!!.contentText.text = getString(R.string.check_delect)

        binding!!.okButton.setOnClickListener {
            listener.onDeleteConfirmed()
            dismiss()
        }

        binding!!.cancelButton.setOnClickListener {
            dismiss()
        }
    }



    companion object {
        const val DEFAULT_VALUE = 0
    }
}
