/*
 * Applies a typed heat power to the heat seek bar and the heat-control settings, both receiving
 * the same value.
 */
package com.norlabex.mars.fragments.dialog;

import com.norlabex.mars.decorators.EdittextValue;
import com.norlabex.mars.viewmodel.RoastViewModel;

public final class HeatPowerListener implements EdittextValue.OnValueChangedListener {
    public final ConfirmDialogFragment fragment;

    @Override
    public final void onValueChanged(int value) {
        int progress = value;
        ConfirmDialogFragment manualModeDialog = this.fragment;

        // Only Crack2 passes the value through clampHeatPower; other statuses use it as typed.
        if (manualModeDialog.roastingStatus == RoastViewModel.RoastingStatus.Crack2)
            progress = manualModeDialog.clampHeatPower(progress);
        this.fragment.heatPowerSeekBar.setProgress(progress);
        this.fragment.controlHeatInfo.setHeatpower(progress);
    }

    public HeatPowerListener(ConfirmDialogFragment manualModeDialog) {
        this.fragment = manualModeDialog;
    }
}
