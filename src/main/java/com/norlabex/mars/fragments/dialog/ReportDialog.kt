/*
 * Collects an email and a problem description and sends them as a report through the CRM API.
 * onCreateView binds the required views by hand, and onViewCreated fills the email field and
 * labels and wires the buttons. onClick builds a ReportRequest from the trimmed fields, the device
 * model and the subtitle of the detail fragment passed in. The request is queued asynchronously
 * with a ReportCallback for that fragment, and the dialog closes without waiting for a reply.
 */
package com.norlabex.mars.fragments.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.fragments.ReportCallback
import com.norlabex.mars.fragments.frag_history_detail
import com.norlabex.mars.repository.callback.CrmRepository
import com.sandbox.smart.cn.R
import app.databinding.DialogReportBinding
import app.databinding.TitleCancelBindingBase as ReportHeaderBinding
import request.ReportRequest
import api.ApiResponse
import retrofit2.Call
import java.util.Locale

class ReportDialog(private val mCallback: frag_history_detail) :
    BaseBindingDialogFragment<Any>(), View.OnClickListener {
    private var binding: DialogReportBinding? = null
    /**
     * Copied into the email field in onViewCreated, so it must be set before the view is created.
     */
    var email: String = "" //can be user email

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_report, container, false)
        //逐个查找必需的控件, 缺失时抛出异常
        var id = R.id.btn_send
        val sendButton = ViewBindings.findChildViewById<Button>(view, R.id.btn_send)
        if (sendButton != null) {
            id = R.id.editTextEmail
            val emailText = ViewBindings.findChildViewById<EditText>(view, R.id.editTextEmail)
            if (emailText != null) {
                id = R.id.editTextReport
                val reportText = ViewBindings.findChildViewById<EditText>(view, R.id.editTextReport)
                if (reportText != null) {
                    id = R.id.ly_report
                    val headerView = ViewBindings.findChildViewById<View>(view, R.id.ly_report)
                    if (headerView != null) {
                        // ly_report is an included header, and its binding supplies the cancel
                        // button and the title text used in onViewCreated.
                        val header = ReportHeaderBinding.bind(headerView)
                        id = R.id.textView2
                        val problemText = ViewBindings.findChildViewById<TextView>(view, R.id.textView2)
                        if (problemText != null) {
                            val layout = view as ConstraintLayout
                            binding = DialogReportBinding(layout, sendButton, emailText, reportText, header, problemText)
                            return layout
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    //　解除绑定
    override fun onDestroy() {
        super.onDestroy()
        // After this the binding is null, so none of the !! accesses may run past onDestroy.
        binding = null
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // dismissAllowingStateLoss closes the dialog even after the state has been saved, where
        // plain dismiss would throw IllegalStateException.
        binding!!.header.cancelButton.setOnClickListener { dismissAllowingStateLoss() }
        binding!!.sendButton.setOnClickListener { v: View? -> onClick(v) }
        val textWatcher = NoOpTextWatcher()
        binding!!.reportText.addTextChangedListener(textWatcher)
        val emptyWatcher = EmptyTextWatcher()
        binding!!.emailText.addTextChangedListener(emptyWatcher)
        binding!!.emailText.setText(email)
        binding!!.header.titleText.setText(getString(R.string.report_result))
        val s = getString(R.string.report_problem) + ":"
        binding!!.problemText.text = s
    }

    override fun onClick(v: View?) {
        if (v == null) return
        val id = v.id
        if (id == R.id.btn_cancle) {
            dismissAllowingStateLoss()
        } else if (id == R.id.btn_send) {
            val email =
                binding!!.emailText.text.toString().trim()
            val description =
                binding!!.reportText.text.toString().trim()
            val roastType: Int
            // Maps the device model to a type code: R1 gives 1, R2 gives 5, and any other model
            // falls back to 1. Both !! throw if the fragment has no view model or no device value
            // yet.
            roastType = when (mCallback.detailViewModel!!.device.value!!) {
                DeviceModel.R1 -> {
                    1
                }
                DeviceModel.R2 -> {
                    5
                }
                else -> 1
            }
            // With a shared cloud id, the description gets the id in brackets on its own line
            // before it, so id abc and text "too dark" give "[abc]\ntoo dark". Without an id the
            // text is sent unchanged.
            val logFileUrl =
                if (frag_history_detail.sharedResultCloudId != null) "[" + frag_history_detail.sharedResultCloudId + "]\n" + description else description
            // Arguments are positional. The language is the default locale's code, such as "en",
            // and the email is the trimmed field text, which may be empty.
            val request :ReportRequest =ReportRequest(
                1,9,
                101,
                     roastType,
                Locale.getDefault().language,
                    "not yet",
                mCallback.subtitle,email,logFileUrl)
            val crmApi : Call<ApiResponse> ?=CrmRepository.crmApi.sendReport(request)
            // If sendReport returns null, nothing is sent, yet the dialog still closes on the next
            // line.
            crmApi?.enqueue(ReportCallback(mCallback))
            dismissAllowingStateLoss()
        }
    }
}
