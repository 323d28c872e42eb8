/*
 * Runs the same steps as RoastTimelineSyncTask. startTime must be a SystemClock.elapsedRealtime
 * value, because the timeline is measured against that clock in whole seconds.
 */
package com.norlabex.mars.viewmodel

import android.os.SystemClock
import java.util.TimerTask

internal class RoastTimelineTickTask(private val startTime: Long, private val viewModel: RoastViewModel) :
    TimerTask() {
    override fun run() {
        //计算当前点位
        val currentTimeline = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        val info = viewModel.tickHeat
        viewModel.tickTimeline = currentTimeline
        info.setTimeline(currentTimeline)
        viewModel.tickHeatList.add(info)
        viewModel.tickHeatLive.postValue(info)
    }
}
