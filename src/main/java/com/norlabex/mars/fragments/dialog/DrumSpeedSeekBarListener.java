/*
 * Mirrors user drags of the drum seek bar into the drum speed text field and the heat-control
 * settings, rounding down to a multiple of 5.
 */
package com.norlabex.mars.fragments.dialog;

import android.widget.SeekBar;

public final class DrumSpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        public final ConfirmDialogFragment fragment;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Moves set by code, such as from the typed-value listener, are ignored.
            if (!fromUser)
                return;
            // Integer division rounds down: progress 47 gives 45, and 4 gives 0.
            int drumspeed = progress / 5 * 5;

            String msg = String.format("%d", drumspeed);
            this.fragment.drumEdit.setText(msg);
            this.fragment.controlHeatInfo.setDrumspeed(drumspeed);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public DrumSpeedSeekBarListener(ConfirmDialogFragment manualModeDialog) {
            this.fragment = manualModeDialog;
        }
    }
