/*
 * Shows a modal dialog with a title, a message and one OK button that closes it. The caller sets
 * title and message before the view is created. onCreateView builds the binding by hand, and
 * onViewCreated copies both strings into the two text views and wires the button. onResume turns
 * off back-press and outside-tap cancelling, so OK is the only way out.
 */
package com.norlabex.mars.fragments.dialog

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.norlabex.mars.subactivity.QrActivity
import com.sandbox.smart.cn.R
import app.databinding.FrameBinding

class AnalyzerInfoDialog(val mCallback:QrActivity = QrActivity()): DialogFragment(){
    private var binding: FrameBinding? = null
    var title :String = ""
    var message :String =""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A copy the system re-created has lost its caller, so it closes at once.
        if (savedInstanceState != null) dismiss()
        // Any arguments bundle, whatever it contains, locks the host activity to portrait.
        if (arguments != null) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_analyzer_info, container, false)
        //逐个查找必需的控件, 缺失时抛出异常
        var id = R.id.btn_inside_ok
        val button = ViewBindings.findChildViewById<Button>(view, R.id.btn_inside_ok)
        if (button != null) {
            id = R.id.ly_inside_cleaning
            // ly_inside_cleaning only has to exist and is not kept in the binding.
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.ly_inside_cleaning) != null) {
                id = R.id.tv_inside_title
                val textView = ViewBindings.findChildViewById<TextView>(view, R.id.tv_inside_title)
                if (textView != null) {
                    id = R.id.tv_inside_tutorial
                    val textView2 = ViewBindings.findChildViewById<TextView>(view, R.id.tv_inside_tutorial)
                    if (textView2 != null) {
                        val layout = view as FrameLayout
                        binding = FrameBinding(layout, button, textView, textView2)
                        return layout
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onResume() {
        super.onResume()
        // The dialog object exists only once the fragment has created it, so these flags are
        // applied here on every resume.
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(false)
        }
        if (dialog != null) {
            dialog!!.setCancelable(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding is set in onCreateView, which runs before this, so the !! holds whenever
        // inflation succeeded.
        binding!!.button.setOnClickListener { dismiss() }
        // title and message are read once here, so assigning them after the view exists does not
        // change the shown text.
        if (binding!!.textView != null) {
            binding!!.textView!!.text = title
        }
        if (binding!!.textView2 != null) {
            binding!!.textView2!!.text = message
        }
        binding!!.button.text = getString(R.string.ok)
    }
}
