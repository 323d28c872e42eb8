/*
 * Shows coffee bean process names from R.array.coffee_raw_bean_process in a Spinner and keeps
 * name-to-code maps built from R.array.bean_process_code. setProcess selects the entry whose text
 * equals the given Process's string resource. User selections go to a
 * SpinnerBeanProcessItemListener that is handed this view. The listener to notify is set through
 * setProcessChangeListener, while its getter is public.
 */
package com.norlabex.mars.decorators

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import com.norlabex.mars.beans.cofeebean.Process
import com.sandbox.smart.cn.R

class SpinnerBeanProcess : LinearLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    lateinit var spProcess: Spinner

    private lateinit var mProcessAdapter : ArrayAdapter<String>

    /**
     * Display name to code; processCodeMap holds the reverse. Both stay empty unless the two
     * arrays have equal length.
     */
    val mProcessMap = LinkedHashMap<String, String>()
    private val processCodeMap = LinkedHashMap<String, String>()
    /**
     * Only written by setProcess; it starts as Process.GA while the spinner starts at entry 0.
     */
    private var coffeeBeanProcess = Process.GA
    var processChangeListener: ProcessChangeListener? = null
        private set

    init {
        setupViews(context)
    }

    fun setupViews(context: Context) {
        View.inflate(context, R.layout.column_bean_process, this)

        mProcessAdapter = ArrayAdapter(
            getContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_raw_bean_process)
        )
        var processNames = context.getResources().getStringArray(R.array.coffee_raw_bean_process).toList()
        var processCodes = context.getResources().getStringArray(R.array.bean_process_code).toList()
        // 初始化映射关系
        if(processNames.size == processCodes.size) {
            // Pairs are matched by index, so both arrays must list processes in the same order.
            for (i in 0 until processNames.size) {
                mProcessMap[processNames[i]] = processCodes[i]
                processCodeMap[processCodes[i]] = processNames[i]
            }
        }

        spProcess = findViewById(R.id.sp_bean_process)
        spProcess.adapter = mProcessAdapter

        spProcess.setSelection(0)

        spProcess.onItemSelectedListener = SpinnerBeanProcessItemListener(this)
    }

    public fun setProcess(_process: Process) {
        coffeeBeanProcess = _process
        val selectedProcess = context.getString(coffeeBeanProcess.res)
        val optionArr = resources.getStringArray(R.array.coffee_raw_bean_process)
        // indexOf gives -1 when the resource text is not in the array.
        spProcess.setSelection(optionArr.toMutableList().indexOf(selectedProcess))
    }

    fun setProcessChangeListener(_listener: ProcessChangeListener) {
        processChangeListener = _listener
    }

    interface ProcessChangeListener {
        fun onProcessChanged(process: Process)
    }
}
