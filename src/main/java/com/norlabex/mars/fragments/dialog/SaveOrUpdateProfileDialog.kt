/*
 * Offers to save a profile either as an update or as a new one, in a centered dialog sized to 40%
 * of the screen width. onCreateView inflates the layout and builds the binding by hand, failing
 * when a required view is absent. onViewCreated sets the title and routes the two choice buttons
 * to the SaveOrUpdateListener given to the constructor, while the header's back button closes the
 * dialog. Neither choice button closes the dialog itself.
 */
package com.norlabex.mars.fragments.dialog

import android.annotation.SuppressLint
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBindings
import com.sandbox.smart.cn.R
import app.databinding.DialogHeaderBinding as HeaderBinding
import app.databinding.SaveOrUpdateProfileBinding

class SaveOrUpdateProfileDialog(val mCallback: SaveOrUpdateListener) : BaseDialogFragment<SaveOrUpdateProfileDialog.SaveOrUpdateListener>() {
    private var binding: SaveOrUpdateProfileBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.dialog_save_or_update_profile2, container, false)
        // Look up every required child view; the id of the first missing one is reported
        var missingId = R.id.btn_create
        val createButton = ViewBindings.findChildViewById<Button>(v, R.id.btn_create)
        if (createButton != null) {
            missingId = R.id.btn_update
            val updateButton = ViewBindings.findChildViewById<Button>(v, R.id.btn_update)
            if (updateButton != null) {
                // The root must be a LinearLayout; any other root throws ClassCastException here.
                val root = v as LinearLayout
                val header = ViewBindings.findChildViewById<View>(v, R.id.header_save)
                if (header != null) {
                    val headerBinding = HeaderBinding.bind(header)
                    // This container is only checked for presence and is not kept in the binding.
                    if (ViewBindings.findChildViewById<LinearLayout>(v, R.id.ly_save_or_create) != null) {
                        binding = SaveOrUpdateProfileBinding(root, createButton, updateButton, headerBinding)
                        return root
                    }
                    missingId = R.id.ly_save_or_create
                } else {
                    missingId = R.id.header_save
                }
            }
        }
        // getResourceName yields the full package:type/name form for the message.
        val resourceName = v.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared on destroy, after which any !! access would throw.
        binding = null

    }

    override fun onResume() {
        super.onResume()
        // Both are required here; resuming without a dialog or window throws.
        val dialog = dialog!!
        val window = dialog.window!!

        // 1. Get the screen size
        val size = Point()
        val display = window.windowManager.defaultDisplay
        display.getSize(size)

        // 2. Calculate 40% of the screen width
        val percent = 0.40
        // For example, a screen 1080 pixels wide gives a dialog 432 pixels wide.
        val targetWidth = (size.x * percent).toInt()

        // 3. Apply the layout
        // Height is set to WRAP_CONTENT so it stays small regardless of height %
        window.setLayout(targetWidth, WindowManager.LayoutParams.WRAP_CONTENT)
        // The dialog sits in the middle of the screen both horizontally and vertically.
        window.setGravity(Gravity.CENTER)
    }

    interface SaveOrUpdateListener {
        fun onUpdateClicked()
        fun onCreateClicked()
    }


    @SuppressLint("MissingInflatedId")
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        binding!!.header.titleText.text = getString(R.string.save_profile)

        binding!!.updateButton.setOnClickListener {
            mCallback.onUpdateClicked()

        }

        binding!!.createButton.setOnClickListener {
            mCallback.onCreateClicked()
        }

        binding!!.header.backButton.setOnClickListener {
            dismiss()
        }


    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
