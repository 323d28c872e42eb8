/*
 * Wires the logout dialog to an activity-scoped RecordUploadViewModel and a ConnectivityProvider.
 * Pressing OK subscribes to noUploadedLatestRecord. Each emission either schedules a
 * CloudRecordFactory upload on the disk I/O executor or, without internet, posts a failed
 * saveResult. Two more observers react to the results: noUploadedRecordSize reaching zero ends the
 * flow, and a failed saveResult switches to a retry message and reveals the direct logout link.
 * All observers are bound to the view lifecycle, so they stop before onDestroyView clears the
 * binding.
 */
package com.norlabex.mars.fragments.dialog

import app.click.ClickDispatcher
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.camera.core.processing.UiTaskRunnable
import androidx.viewbinding.ViewBindings
import com.norlabex.mars.MarsApplication
import com.norlabex.mars.beans.Event
import com.norlabex.mars.viewmodel.RecordUploadViewModel
import com.norlabex.mars.viewmodel.CloudRecordFactory
import com.sandbox.smart.cn.R
import connectivity.ConnectivityListener
import connectivity.ConnectivityProvider
import app.databinding.UploadUserRecordsBinding

/**
 * Confirmation dialog for logging out, titled "<logout>?". OK starts uploading records not yet
 * uploaded; once none remain the user is signed out and the dialog closes itself.
 */
class UploadUserRecordsDialog : BaseBindingDialogFragment<Unit>(),
    ConnectivityListener.StateListener {
    private var binding: UploadUserRecordsBinding? = null
    private val mViewModel: RecordUploadViewModel by lazy {
        ViewModelProviders.of(this, RecordUploadViewModel.RecordUploadViewModelFactory(requireActivity().application))
            .get(RecordUploadViewModel::class.java)
    }
    /**
     * Scoped to the host activity, so this dialog shares one instance and its LiveData with the
     * activity and that activity's other fragments.
     */
    val viewModel: RecordUploadViewModel by lazy {
        ViewModelProviders.of(requireActivity(), RecordUploadViewModel.RecordUploadViewModelFactory(requireActivity().application))
            .get(RecordUploadViewModel::class.java)
    }

    /**
     * Assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mConnectivityProvider: ConnectivityProvider

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_upload_user_records, container, false)
        //逐个查找必需的控件, 缺失时抛出异常
        var id = R.id.btn_cancle
        val btnCancle = ViewBindings.findChildViewById<Button>(view, R.id.btn_cancle)
        if (btnCancle != null) {
            id = R.id.btn_ok
            val btnOk = ViewBindings.findChildViewById<Button>(view, R.id.btn_ok)
            if (btnOk != null) {
                id = R.id.divider
                // divider and ly_btn are only checked for presence and are not kept in the
                // binding.
                if (ViewBindings.findChildViewById<View>(view, R.id.divider) != null) {
                    id = R.id.ly_btn
                    if (ViewBindings.findChildViewById<LinearLayout>(view, R.id.ly_btn) != null) {
                        id = R.id.pb_loading
                        val pbLoading = ViewBindings.findChildViewById<ProgressBar>(view, R.id.pb_loading)
                        if (pbLoading != null) {
                            id = R.id.tv_content
                            val tvContent = ViewBindings.findChildViewById<TextView>(view, R.id.tv_content)
                            if (tvContent != null) {
                                id = R.id.tv_login_out
                                val tvLoginOut = ViewBindings.findChildViewById<TextView>(view, R.id.tv_login_out)
                                if (tvLoginOut != null) {
                                    id = R.id.tv_title
                                    val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
                                    if (tvTitle != null) {
                                        val root = view as LinearLayout
                                        binding = UploadUserRecordsBinding(
                                            root, btnCancle, btnOk, pbLoading,
                                            tvContent, tvLoginOut, tvTitle
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Observers registered with viewLifecycleOwner are already removed by this point, so none
        // of them reaches the nulled binding.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        val density = 0.72
        // 0.72 is passed to the base class's setWidthPercent on every resume.
        setWidthPercent(density)
        if (dialog != null) { //点屏幕外面可以取消
            dialog!!.setCanceledOnTouchOutside(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //重新赋值提示文本,绑定listener
        binding!!.tvTitle.text = String.format("%s?", requireContext().getString(R.string.logout))
        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A new provider is built each time the view is created, and this fragment registers as
        // its listener.
        mConnectivityProvider = ConnectivityProvider(cm)
        mConnectivityProvider.addListener(this)
        binding!!.btnOk.setOnClickListener {
            //订阅数据
            viewModel.noUploadedLatestRecord.removeObservers(viewLifecycleOwner)
            viewModel.noUploadedLatestRecord.observe(viewLifecycleOwner) { _ ->
                val provider = mConnectivityProvider
                // The last device's MAC, read from MARS_PREF, is null when none was stored, and it
                // is passed on as is.
                val mac = viewModel.getApplication<MarsApplication>()
                    .getSharedPreferences("MARS_PREF", Context.MODE_PRIVATE)
                    .getString("LAST_DEVICE_MAC", null)
                val recordDao = (viewModel.getApplication<Application>() as MarsApplication).getDatabase().localRecordDao
                val executors = (viewModel.getApplication<Application>() as MarsApplication).brIdMap
                val state = provider.getNetworkState()
                //有网络时才上传, 否则返回失败
                if ((state as? ConnectivityListener.ConnectivityState.Connected)?.hasInternet == true) {
                    executors.diskIO.execute(CloudRecordFactory(recordDao, viewModel, mac, executors))
                } else {
                    // Posting to saveResult hands the failure to the observer below, which shows
                    // the retry state.
                    viewModel.saveResult.postValue(Event(false))
                }
            }
            // The progress bar appears on tap, before any emission arrives. It is hidden again
            // only by a zero count or a false result.
            binding!!.pbLoading.visibility = View.VISIBLE
        }
        binding!!.btnCancle.setOnClickListener { dismiss() }
        // The handler is attached now, although the view only becomes visible after a failure.
        binding!!.tvLoginOut.setOnClickListener(ClickDispatcher(this, 23))

        //订阅upload 数量
        viewModel.noUploadedRecordSize.observe(
            viewLifecycleOwner
        ) { aInteger: Int? ->
            if (aInteger == 0) {
                // Only a count of exactly 0 signs out and closes the dialog. Null or a positive
                // count keeps it open.
                this.binding!!.pbLoading.visibility = View.GONE
                // The task is queued on the disk I/O executor, so dismiss runs straight after
                // without waiting. The context is taken before the dialog detaches.
                viewModel.executors.diskIO.execute(UiTaskRunnable(1, this, requireContext()))
                dismiss()
            }
        }
        // Nothing happens when contentIfNotHandled is null, and a true result changes nothing here
        // either. Only false switches the dialog to the retry state.
        viewModel.saveResult.observe(
            viewLifecycleOwner
        ) { saveSuccess: Event<Boolean> ->
            saveSuccess.contentIfNotHandled?.let { success: Boolean ->
                if (!success) {
                    this.binding!!.tvContent.text = requireContext().getString(R.string.try_again)
                    binding!!.pbLoading.visibility = View.GONE
                    // Shows tv_login_out, which logs out without uploading (ClickDispatcher kind 23).
                    binding!!.tvLoginOut.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onStateChange(state: ConnectivityListener.ConnectivityState) {
    }
}
