/*
 * Turns user drags of the fan seek bar into an absolute fan speed, shown in the fan text field and
 * stored in the heat-control settings. It reverses the offset used by FanSpeedInputListener.
 */
package com.norlabex.mars.fragments.dialog;

import android.widget.SeekBar;

import com.norlabex.mars.viewmodel.RoastViewModel;

public final class FanSpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public final ConfirmDialogFragment fragment;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Moves set by code are ignored, so the typed value is not rewritten.
            if (!fromUser)
                return;
            ConfirmDialogFragment manualModeDialog = this.fragment;
            int fanSpeed = 0;

            if (manualModeDialog.roastingStatus == RoastViewModel.RoastingStatus.Crack1) {
                fanSpeed = ConfirmDialogFragment.crack1FanMin;
            } else if (manualModeDialog.roastingStatus == RoastViewModel.RoastingStatus.Crack2) {
                fanSpeed = ConfirmDialogFragment.crack2FanMin;
            }
            // Only the bar offset is rounded down to a step of 5: in Crack1, progress 23 gives
            // crack1FanMin + 20.
            fanSpeed += progress / 5 * 5;
            // In Crack2 the clamp applies to the absolute speed, after the minimum is added.
            if (manualModeDialog.roastingStatus == RoastViewModel.RoastingStatus.Crack2)
                fanSpeed = manualModeDialog.clampFanSpeed(fanSpeed);
            String msg = String.format("%d", fanSpeed);
            manualModeDialog.fanEdit.setText(msg);
            this.fragment.controlHeatInfo.setFanspeed(fanSpeed);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public FanSpeedSeekBarListener(ConfirmDialogFragment manualModeDialog) {
            this.fragment = manualModeDialog;
        }
    }
