/*
 * Asks the user to confirm a deletion in a notice dialog and reports a yes through
 * DeleteAltListener.onConfirmDelete. The view gets a transparent window background and the title
 * and message texts. OK calls the listener and closes, and Cancel only closes.
 */
package com.norlabex.mars.fragments.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sandbox.smart.cn.R
import app.databinding.NoticeDialogBinding

class DeleteConfirmAltDialog(val listener: DeleteAltListener) : BaseDialogFragment2<Unit>() {
    private var binding: NoticeDialogBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The safe calls skip this when no dialog or window exists yet.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        binding = NoticeDialogBinding.inflate(inflater, container)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null

    }

    override fun onResume() {
        super.onResume()
        setupWindow()
    }

    interface DeleteAltListener {
        fun onConfirmDelete()
    }

    @SuppressLint("MissingInflatedId")
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        binding!!.titleText.text = getString(R.string.delete)
        binding!!.contentText.text = getString(R.string.check_delect)


        binding!!.cancelButton.setOnClickListener {
            dismiss()
        }

        // The listener runs before dismiss, while the dialog is still shown.
        binding!!.okButton.setOnClickListener {
            listener.onConfirmDelete()
            dismiss()
        }
    }



    companion object {
        const val DEFAULT_VALUE = 0
    }
}
