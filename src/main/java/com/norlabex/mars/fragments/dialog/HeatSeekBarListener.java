/*
 * Copies user drags of the heat seek bar into the heat power text field and the heat-control
 * settings, snapping down to a multiple of 5 and clamping in Crack2.
 */
package com.norlabex.mars.fragments.dialog;

import android.widget.SeekBar;

import com.norlabex.mars.viewmodel.RoastViewModel;

public final class HeatSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public final ConfirmDialogFragment fragment;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            String msg;
            // Progress set by code, such as from HeatPowerListener, is ignored, so the text field
            // is not rewritten.
            if (fromUser) {
                // Snap to steps of 5.
                int power = progress / 5;
                // Progress 99 becomes 19 after the division and 95 here.
                power *= 5;
                ConfirmDialogFragment manualModeDialog = this.fragment;

                // Clamping follows snapping; in other statuses the snapped value is used as is.
                if (manualModeDialog.roastingStatus == RoastViewModel.RoastingStatus.Crack2)
                    power = manualModeDialog.clampHeatPower(power);
                msg = String.format("%d", power);
                manualModeDialog.heatPowerEdit.setText(msg);
                this.fragment.controlHeatInfo.setHeatpower(power);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public HeatSeekBarListener(ConfirmDialogFragment manualModeDialog) {
            this.fragment = manualModeDialog;
        }
    }
