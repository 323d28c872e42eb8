/*
 * A timer task that, on each run, stamps the view model's current heat reading with the seconds
 * elapsed since elapsedRef's start and, while roasting or preheating, records it and derives live
 * values from the recorded list. It shares heatList, historyRoastData and several LiveData fields
 * with RoastViewModel, which supplies currentHeat and sets elapsedRef. From the growing list it
 * posts temperature rises, tracks the lowest turning point so far, and drives the first-crack
 * notice while roasting or the overtime alert while preheating.
 */
package com.norlabex.mars.viewmodel

import android.os.SystemClock
import com.norlabex.mars.Common
import com.norlabex.mars.beans.HeatInfo
import com.norlabex.mars.beans.auth.Groups
import kotlin.jvm.internal.Ref
import session.SessionManager
import java.util.Date
import java.util.TimerTask

internal class RoastTemperatureTask(private val elapsedRef: Ref.ObjectRef<Long?>, private val viewModel: RoastViewModel) : TimerTask() {
    override fun run() {
        // With no start time in elapsedRef the timeline falls back to 30. Otherwise it is whole
        // seconds since start, e.g. 95,400 ms elapsed gives 95.
        val currentTimeline: Int = (if (elapsedRef.element != null) {
            (SystemClock.elapsedRealtime() - elapsedRef.element!!) / 1000
        } else {
            null
        })?.toInt() ?: 30
        val info = viewModel.currentHeat
        viewModel.currentTimeline = currentTimeline
        val roastStatus = viewModel.roastingStatus.value
        when (roastStatus) {
            RoastViewModel.RoastingStatus.ROASTING, RoastViewModel.RoastingStatus.PRE_HEAT_ING, RoastViewModel.RoastingStatus.PRE_HEAT_IN -> {
                //记录温度
                val temperature = info.temperature
                // Only positive readings are stored and posted; the rise and turning-point steps
                // below still run on the existing list.
                if (temperature > 0) {
                    info.timeline = currentTimeline
                    viewModel.heatList.add(info)
                    viewModel.heatLive.postValue(info)
                }
                val heats: List<HeatInfo> = viewModel.heatList
                // The short rise window is 30 list entries when Common.shortRiseInterval is set,
                // else 60; windows count stored entries, not seconds.
                val min = if (Common.shortRiseInterval) 30 else 60

                //一分钟的温升,即60秒的温升
                val last = heats.size - 1
                //60秒的温升,60个点的索引差值
                val sec60 = last - 60
                //30或60个点的索引差值
                val sec30 = last - min
                // With 45 entries and min 30, last is 44 and sec30 is 14, so the rise compares
                // entries 14 and 44; with min 60 the index is negative and nothing is posted yet.
                if (sec30 >= 0) {
                    val temp30Rise = RoastViewModel.TemperatureRise(heats[sec30], heats[last])
                    // Rises are computed for every role but posted only when the current role is
                    // not ROLE_LV0.
                    if (SessionManager.getInstance().currentRole() != Groups.ROLE_LV0) {//非lv0
                        viewModel.riseLive.postValue(temp30Rise)
                    }
                }
                if (sec60 >= 0) {
                    val temp60Rise = RoastViewModel.TemperatureRise(heats[sec60], heats[last])
                    if (SessionManager.getInstance().currentRole() != Groups.ROLE_LV0) {//非lv0
                        viewModel.minuteRiseLive.postValue(temp60Rise)
                    }
                }
                // Needs at least three entries. When the newest reading is higher than the one
                // before it, that earlier reading is a dip; it becomes the turning point if none
                // exists or if it is lower than the current one, and it is also written to
                // historyRoastData.
                if (heats.size > 2) {
                    val currentHeatInfo = heats[heats.size - 1]
                    val lastHeatInfo = heats[heats.size - 2]
                    if (lastHeatInfo.temperature < currentHeatInfo.temperature) {
                        val last1 = viewModel.turningPointLive.value
                        if (last1 != null) {
                            if (lastHeatInfo.temperature < last1.temperature) {
                                val turningPoint = HeatInfo(lastHeatInfo.timeline.toFloat(), lastHeatInfo.temperature.toInt())
                                viewModel.historyRoastData.turningPoint = turningPoint.toHeat()
                                viewModel.turningPointLive.postValue(turningPoint)
                            }
                        } else {
                            val turningPoint = HeatInfo(lastHeatInfo.timeline.toFloat(), lastHeatInfo.temperature.toInt())
                            viewModel.historyRoastData.turningPoint = turningPoint.toHeat()
                            viewModel.turningPointLive.postValue(turningPoint)
                        }
                    }
                }
                when (viewModel.roastingStatus.value) {
                    RoastViewModel.RoastingStatus.ROASTING -> {
                        //一爆提醒
                        if (60 <= currentTimeline) {
                            viewModel.updateCrackStatus(RoastViewModel.CrackStatus.AllowCrack1)
                        }
                        // The first-crack notice starts only after 120 seconds and once the
                        // temperature reaches crack1NotifyTemperature. The NotShow check lets it
                        // start only from that state, and the start time and temperature are
                        // recorded.
                        if (120 <= currentTimeline && info.temperature >= viewModel.crack1NotifyTemperature) {
                            if (viewModel.crack1NotifyStatus.value == RoastViewModel.Crack1NotifyStatus.NotShow) {
                                //开始一爆提醒
                                viewModel.updateCrack1NotifyStatus(RoastViewModel.Crack1NotifyStatus.StartShow)
                                viewModel.recordCrack1Notify(Date(), info.temperature, RoastViewModel.Crack1NotifyStatus.StartShow)
                            }
                        }
                    }
                    RoastViewModel.RoastingStatus.PRE_HEAT_ING, RoastViewModel.RoastingStatus.PRE_HEAT_IN -> {
                        // Preheating past 1200 seconds raises overtimeAlert. The comparison with
                        // false means a null value never triggers it.
                        if (1200 <= currentTimeline && viewModel.overtimeAlert.value == false) {
                            viewModel.overtimeAlert.postValue(true)
                        }
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }
}
