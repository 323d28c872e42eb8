/*
 * Keeps the drum seek bar and the heat-control settings in step with a value typed into the drum
 * speed field, passing the value through unchanged.
 */
package com.norlabex.mars.fragments.dialog;

import com.norlabex.mars.decorators.EdittextValue;

public final class DrumSpeedInputListener implements EdittextValue.OnValueChangedListener {
    public final ConfirmDialogFragment fragment;

    @Override
    public final void onValueChanged(int value) {
        int progress = value;
        this.fragment.drumSeekBar.setProgress(progress);
        this.fragment.controlHeatInfo.setDrumspeed(progress);
    }

    public DrumSpeedInputListener(ConfirmDialogFragment manualModeDialog) {
        this.fragment = manualModeDialog;
    }
}
