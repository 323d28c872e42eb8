/*
 * Applies a typed fan speed to the fan seek bar and the heat-control settings, where the seek bar
 * holds an offset from the current crack stage's minimum.
 */
package com.norlabex.mars.fragments.dialog;

import com.norlabex.mars.decorators.EdittextValue;
import com.norlabex.mars.viewmodel.RoastViewModel;

public final class FanSpeedInputListener implements EdittextValue.OnValueChangedListener {
        public final ConfirmDialogFragment fragment;

        @Override
        public final void onValueChanged(int value) {
            int progress = value;
            ConfirmDialogFragment manualModeDialog = this.fragment;

            // The seek bar starts at the minimum fan speed of the current crack stage.
            int fanSpeed = 0;
            if (manualModeDialog.roastingStatus == RoastViewModel.RoastingStatus.Crack1) {
                fanSpeed = ConfirmDialogFragment.crack1FanMin;
            } else if (manualModeDialog.roastingStatus == RoastViewModel.RoastingStatus.Crack2) {
                // Only Crack2 limits the typed value, through clampFanSpeed, before both the seek
                // bar and the settings use it.
                progress = manualModeDialog.clampFanSpeed(progress);
                fanSpeed = ConfirmDialogFragment.crack2FanMin;
            }
            // The seek bar gets speed minus stage minimum, while the settings get the absolute
            // speed; a typed speed v with minimum m puts the bar at v - m, and any other status
            // uses an offset of 0.
            this.fragment.fanSeekBar.setProgress(progress - fanSpeed);
            this.fragment.controlHeatInfo.setFanspeed(progress);
        }

        public FanSpeedInputListener(ConfirmDialogFragment manualModeDialog) {
            this.fragment = manualModeDialog;
        }
    }
