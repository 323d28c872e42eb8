/*
 * Counts down in one-second ticks, posting countingDown true and the whole seconds left on each
 * tick (4500 ms gives 4), then false at finish.
 */
package com.norlabex.mars.viewmodel

import android.os.CountDownTimer

class RoastCountdownTimer(millisInFuture: Long, private val viewModel: RoastViewModel) :
    CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        viewModel.countingDown.postValue(true)
        viewModel.countdownSeconds.postValue((millisUntilFinished / 1000).toInt())
    }

    override fun onFinish() {
        viewModel.countingDown.postValue(false)
    }
}
