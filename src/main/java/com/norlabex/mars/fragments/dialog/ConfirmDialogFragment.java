/*
 * Shows a dialog for setting heat power, fan speed and drum speed for one manual control point,
 * and hands the edited values to a callback on confirm. The plus and minus buttons reach the
 * adjust methods through onClick or updateAddOrSubtract. Each adjust method steps a value by 5,
 * clamps it, and writes it to the text field, the seek bar and the shared ControlHeatInfo
 * together. Clamp limits are static fields that onViewCreated loads from resources for each device
 * model, so they must be set before any adjustment and are shared by every instance. In the
 * second-crack stage, heat power and fan speed are coupled: lowering the fan can lower heat power,
 * and raising heat power can raise the fan.
 */
package com.norlabex.mars.fragments.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.norlabex.mars.MarsApplication;
import com.norlabex.mars.adapters.ActionClickListener;
import com.norlabex.mars.beans.ControlHeatInfo;
import com.norlabex.mars.beans.HeatInfo;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.decorators.EdittextValue;
import com.norlabex.mars.decorators.RepeatTouchListener;
import com.norlabex.mars.fragments.DispatchClickListener;
import com.norlabex.mars.fragments.ManualControlForwarder;
import com.norlabex.mars.viewmodel.RoastViewModel;
import com.google.android.material.search.ScreenClickListener;
import com.sandbox.smart.cn.R;

public final class ConfirmDialogFragment extends BaseBindingDialogFragment<ConfirmDialogFragment.OnManualConfirmListener> implements View.OnClickListener, RepeatTouchListener.AddOrSubtractListener {

    public final OnManualConfirmListener listener;
    /**
     * Passed back unchanged on confirm, and used to compute how many control points remain (20
     * minus this index).
     */
    public int controlPointIndex = 0;
    /**
     * Stage limits shared by all instances. onViewCreated loads them from resources for R1 or R2;
     * for any other model they keep earlier values, or zero. heatPowerLimit and fanSpeedLimit are
     * instead rewritten by the clamp methods on each second-crack adjustment.
     */
    public static int crack1HeatPowerMax, crack1FanMin, crack2HeatPowerMax, crack2FanMin, fanOverHeatPowerOffset, heatPowerLimit, fanSpeedLimit, crackMin;
    public static int crackMax;
    public Boolean showNotice = false;
    private boolean noticeShown = false;
    public RepeatTouchListener buttonRepeatHelper;
    public final Context context;
    /**
     * Working values that the dialog edits and passes to the callback on confirm; the constructor
     * builds them from the given HeatInfo.
     */
    public final ControlHeatInfo controlHeatInfo;
    public final RoastViewModel.RoastingStatus roastingStatus;
    public final DeviceModel deviceModel;
    public TextView titleView, controlPointCountView;

    public EdittextValue heatPowerEdit, fanEdit, drumEdit;
    public SeekBar heatPowerSeekBar, drumSeekBar, fanSeekBar;
    public ImageView plusHeatPowerButton, plusDrumButton, plusFanButton;
    public ImageView lessHeatPowerButton, lessDrumButton, lessFanButton;
    public MaterialButton confirmButton;
    public ImageButton cancelButton;

    public ConfirmDialogFragment(Context context, Boolean showNotice, DeviceModel deviceModel, RoastViewModel.RoastingStatus roastingStatus, int controlPointIndex, HeatInfo controlHeatInfo, ManualControlForwarder listener) {
        super();
        this.context = context;
        this.showNotice = showNotice;
        this.listener = listener;
        this.controlPointIndex = controlPointIndex;
        this.roastingStatus = roastingStatus;
        this.deviceModel = deviceModel;
        this.controlHeatInfo = new ControlHeatInfo(controlHeatInfo);
        // The temperature is set to a fixed 61.0 whatever the given info held; the dialog edits
        // only heat power, fan and drum.
        this.controlHeatInfo.setTemperature(61.0);
    }

    public ConfirmDialogFragment() {
        // The system calls a no-argument constructor when it re-creates a fragment. Such instances
        // carry no context, caller or status, and onCreate dismisses them.
        this(null, false, null, null, 0, new HeatInfo(0f, 0), null);
    }

    public final void adjustDrumSpeed(int id) {
        // Stays 0 for any other id, and the lower clamp then raises it to control_crack_min.
        int drumspeed = 0;
        switch (id) {
            case R.id.btn_plus_drum: {
                drumspeed = drumEdit.getValue() + 5;
            }
            break;
            case R.id.btn_less_drum:
                drumspeed = drumEdit.getValue() - 5;
                break;
            default:
                break;
        }
        // Drum speed uses the general bounds in every stage. Example: the field shows 98 and the
        // max is, say, 100; plus gives 103, which is capped to 100.
        if (drumspeed > getResources().getInteger(R.integer.control_crack_max)) {
            drumspeed = getResources().getInteger(R.integer.control_crack_max);
        } else if (drumspeed < getResources().getInteger(R.integer.control_crack_min)) {
            drumspeed = getResources().getInteger(R.integer.control_crack_min);
        }
        drumEdit.setText(String.format("%d", drumspeed));
        // The drum seek bar gets the raw speed, not an offset from a minimum.
        drumSeekBar.setProgress(drumspeed);
        controlHeatInfo.setDrumspeed(drumspeed);
    }


    public final void adjustFanSpeed(int id) {
        int fanspeed = 0;
        switch (id) {
            case R.id.btn_plus_fan: {
                fanspeed = fanEdit.getValue() + 5;
            }
            break;
            case R.id.btn_less_fan:
                fanspeed = fanEdit.getValue() - 5;
                break;
            default:
                break;
        }
        // crackOffset is the fan seek bar's zero point: the bar counts from the stage minimum, so
        // its progress is the speed minus this offset. The cap above max is checked first, and on
        // that branch the offset stays control_crack_min.
        int crackOffset = getResources().getInteger(R.integer.control_crack_min);
        if (fanspeed > getResources().getInteger(R.integer.control_crack_max)) {
            fanspeed = getResources().getInteger(R.integer.control_crack_max);
        } else if (roastingStatus == RoastViewModel.RoastingStatus.Crack1) {
            crackOffset = crack1FanMin;
            if (fanspeed < crackOffset) {
                fanspeed = crackOffset;
            }
        } else if (roastingStatus == RoastViewModel.RoastingStatus.Crack2) {
            crackOffset = crack2FanMin;
            // In Crack2, clampFanSpeed applies the floor and the cap, and may also lower heat
            // power to keep the margin.
            fanspeed = this.clampFanSpeed(fanspeed);
        } else if (fanspeed < getResources().getInteger(R.integer.control_crack_min)) {
            fanspeed = getResources().getInteger(R.integer.control_crack_min);
        }

        fanEdit.setText(String.format("%1$d", fanspeed));
        fanSeekBar.setProgress(fanspeed - crackOffset);
        controlHeatInfo.setFanspeed(fanspeed);
    }

    // Keeps the fan speed within the second-crack range and lowers the heat power so it stays below the fan speed.
    public final int clampFanSpeed(int power) {
        // Bounds are crack2FanMin below and crackMax above, both loaded in onViewCreated.
        power = power > crackMax ? crackMax :
                power < crack2FanMin ? crack2FanMin : power;

        // Example: with fan 55 and an offset of 10, the limit is 45. A stored heat power of 60 is
        // lowered to 45 in the model, the seek bar and the field, while 40 is left alone.
        heatPowerLimit = power - fanOverHeatPowerOffset;

        if (controlHeatInfo.getHeatpower() > heatPowerLimit) {
            controlHeatInfo.setHeatpower(heatPowerLimit);
            // The heat power bar takes the raw value, as in adjustHeatPower.
            heatPowerSeekBar.setProgress(heatPowerLimit);
            heatPowerEdit.setText(String.format("%d", heatPowerLimit));
        }

        return power;
    }


    public final void adjustHeatPower(int id) {
        int heatPower = 0;
        switch (id) {
            case R.id.btn_plus_heatPower: {
                heatPower = heatPowerEdit.getValue() + 5;
            }
            break;
            case R.id.btn_less_heatPower:
                heatPower = heatPowerEdit.getValue() - 5;
                break;
            default:
                break;
        }
        // The floor control_crack_min applies in every stage and is checked before any cap, so a
        // value below it skips the stage caps.
        if (heatPower < getResources().getInteger(R.integer.control_crack_min)) {
            heatPower = getResources().getInteger(R.integer.control_crack_min);
        } else if (roastingStatus == RoastViewModel.RoastingStatus.Crack1 && heatPower > crack1HeatPowerMax) {
            heatPower = crack1HeatPowerMax;
            heatPowerEdit.setText(String.format("%d", heatPower));
            heatPowerSeekBar.setProgress(heatPower);
            controlHeatInfo.setHeatpower(heatPower);
            return;
        } else if (roastingStatus == RoastViewModel.RoastingStatus.Crack2) {
            // In Crack2, clampHeatPower re-applies crackMin and crack2HeatPowerMax and may raise
            // the fan speed.
            heatPower = this.clampHeatPower(heatPower);
        } else if (heatPower > getResources().getInteger(R.integer.control_crack_max)) {
            heatPower = getResources().getInteger(R.integer.control_crack_max);
        }
        heatPowerEdit.setText(String.format("%d", heatPower));
        heatPowerSeekBar.setProgress(heatPower);
        controlHeatInfo.setHeatpower(heatPower);
    }

    // Keeps the heat power within the second-crack range and raises the fan speed so it stays above the heat power.
    public final int clampHeatPower(int heatPower) {
        heatPower = heatPower > crack2HeatPowerMax ? crack2HeatPowerMax :
                heatPower < crackMin ? crackMin : heatPower;

        // Example: heat 45 with an offset of 10 gives a fan limit of 55. A stored fan speed of 50
        // is raised to 55, and its bar is set to 55 minus crack2FanMin, the same zero point the
        // Crack2 fan bar uses.
        fanSpeedLimit = fanOverHeatPowerOffset + heatPower;

        if (controlHeatInfo.getFanspeed() < fanSpeedLimit) {
            controlHeatInfo.setFanspeed(fanSpeedLimit);
            fanSeekBar.setProgress(fanSpeedLimit - crack2FanMin);
            fanEdit.setText(String.format("%d", fanSpeedLimit));
        }

        return heatPower;
    }

    @Override
    public void onClick(View view) {
        // Tap path for the stepping buttons. The cancel button is given a DispatchClickListener in
        // onViewCreated rather than this listener.
        switch (view.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
            case R.id.btn_less_fan:
            case R.id.btn_plus_fan:
                adjustFanSpeed(view.getId());
                break;
            case R.id.btn_less_drum:
            case R.id.btn_plus_drum:
                adjustDrumSpeed(view.getId());
                break;
            case R.id.btn_less_heatPower:
            case R.id.btn_plus_heatPower:
                adjustHeatPower(view.getId());
                break;
            case R.id.btn_confirm_manual_mode:
                // The index and the edited ControlHeatInfo go to the callback before the dialog
                // closes.
                getCallback().onManualConfirm(controlPointIndex, controlHeatInfo);
                new Gson().toJson(controlHeatInfo);
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system re-created has lost its caller, so it closes at once.
        if (savedInstanceState != null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_manual_mode, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setWidthRatio(0.74);
        // The notice dialog is shown on the first resume only, while showNotice is false.
        if (!showNotice && !noticeShown) {
            noticeShown = true;
            LayoutInflater inflater = this.getLayoutInflater();
            // Inflated with no parent because it becomes the content view of a separate
            // AlertDialog.
            View view = inflater.inflate(R.layout.dialog_manual_message_dialog, null);
            TextView title = view.findViewById(R.id.tvTitle);
            TextView content = view.findViewById(R.id.tvContent);
            Button btnFinish = view.findViewById(R.id.btnFinish);
            Button btnCancel = view.findViewById(R.id.btnCancel);
            title.setText(getText(R.string.notification));
            content.setText(getText(R.string.manual_notice));
            // The notice is its own AlertDialog shown over this one; the listeners on both of its
            // buttons receive that notice dialog.
            AlertDialog dialogV = new DialogHelper(requireContext()).create();
            dialogV.setView(view);
            dialogV.show();
            DialogHelper.applyWidthRatio(dialogV, 0.4);
            btnFinish.setOnClickListener(new ScreenClickListener(dialogV, 14));
            btnCancel.setOnClickListener(new ActionClickListener(1, this, dialogV));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWindow();
        titleView = (TextView) view.findViewById(R.id.tv_title);
        this.heatPowerSeekBar = (SeekBar) view.findViewById(R.id.sb_heatPower);
        this.drumSeekBar = (SeekBar) view.findViewById(R.id.sb_drum);
        this.fanSeekBar = (SeekBar) view.findViewById(R.id.sb_fan);
        this.controlPointCountView = (TextView) view.findViewById(R.id.tv_control_point_count);
        this.heatPowerEdit = (EdittextValue) view.findViewById(R.id.ed_heatPower);
        this.drumEdit = (EdittextValue) view.findViewById(R.id.ed_drum);
        this.fanEdit = (EdittextValue) view.findViewById(R.id.ed_fan);
        this.plusHeatPowerButton = (ImageView) view.findViewById(R.id.btn_plus_heatPower);
        this.plusDrumButton = (ImageView) view.findViewById(R.id.btn_plus_drum);
        this.plusFanButton = (ImageView) view.findViewById(R.id.btn_plus_fan);
        this.lessHeatPowerButton = (ImageView) view.findViewById(R.id.btn_less_heatPower);
        this.lessDrumButton = (ImageView) view.findViewById(R.id.btn_less_drum);
        this.lessFanButton = (ImageView) view.findViewById(R.id.btn_less_fan);
        this.cancelButton = (ImageButton) view.findViewById(R.id.btn_cancle);
        this.confirmButton = (MaterialButton) view.findViewById(R.id.btn_confirm_manual_mode);
        // Precondition: context must be non-null here, since its application context supplies
        // brIdMap.
        buttonRepeatHelper = new RepeatTouchListener(((MarsApplication) context.getApplicationContext()).brIdMap, this);
        plusHeatPowerButton.setOnClickListener(this);
        lessHeatPowerButton.setOnClickListener(this);
        plusFanButton.setOnClickListener(this);
        lessFanButton.setOnClickListener(this);
        plusDrumButton.setOnClickListener(this);
        lessDrumButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(new DispatchClickListener(this, 13));
        // Each plus and minus button has both a click listener and the repeat helper; the helper
        // reports through updateAddOrSubtract, which leads to the same adjust methods.
        buttonRepeatHelper.attachTo(plusHeatPowerButton);
        buttonRepeatHelper.attachTo(lessHeatPowerButton);
        buttonRepeatHelper.attachTo(plusFanButton);
        buttonRepeatHelper.attachTo(lessFanButton);
        buttonRepeatHelper.attachTo(plusDrumButton);
        buttonRepeatHelper.attachTo(lessDrumButton);

        // Limits are loaded here, before the seek bars are sized below, because the stage cases
        // and every later adjustment read them.
        if (DeviceModel.R1 == deviceModel) {
            crack1HeatPowerMax = getResources().getInteger(R.integer.control_crack1_heatpower_max);
            crack1FanMin = getResources().getInteger(R.integer.control_crack1_fan_min);
            crack2HeatPowerMax = getResources().getInteger(R.integer.control_crack2_heatpower_max);
            crackMin = getResources().getInteger(R.integer.control_crack_min);
            crackMax = getResources().getInteger(R.integer.control_crack_max);
            crack2FanMin = getResources().getInteger(R.integer.control_crack2_fan_min);
            fanOverHeatPowerOffset = getResources().getInteger(R.integer.control_crack2_fan_more_than_heatpower);
        } else if (DeviceModel.R2 == deviceModel) {
            crack1HeatPowerMax = getResources().getInteger(R.integer.control_r2_crack1_heatpower_max);
            crack1FanMin = getResources().getInteger(R.integer.control_r2_crack1_fan_min);
            crack2HeatPowerMax = getResources().getInteger(R.integer.control_r2_crack2_heatpower_max);
            crackMin = getResources().getInteger(R.integer.control_crack_min);
            crackMax = getResources().getInteger(R.integer.control_crack_max);
            crack2FanMin = getResources().getInteger(R.integer.control_r2_crack2_fan_min);
            fanOverHeatPowerOffset = getResources().getInteger(R.integer.control_r2_crack2_fan_more_than_heatpower);
        }

        // Example: index 3 shows 17 remaining control points.
        int lastControlPoint = 20 - controlPointIndex;
        titleView.setText(getString(R.string.manual_mode_tilte));
        String format = String.format(getString(R.string.manual_last_control_point), lastControlPoint);
        controlPointCountView.setText(format);
        // Seek bar ranges depend on the roasting stage; 9 and 10 use the first- and second-crack limits.
        switch (roastingStatus.ordinal()) {
            case 8:
                heatPowerSeekBar.setMax(100);
                fanSeekBar.setMax(100);
                drumSeekBar.setMax(100);
                fanSeekBar.setProgress(controlHeatInfo.getFanspeed());
                break;
            case 9: {
                // Crack1 bars count from their minimums: heat runs from control_crack_min up to
                // crack1HeatPowerMax, and fan from crack1FanMin up to control_crack_max. Example:
                // a fan minimum of, say, 40 with a max of 100 gives a bar of 60 steps.
                heatPowerSeekBar.setMax(crack1HeatPowerMax - getResources().getInteger(R.integer.control_crack_min));
                fanSeekBar.setMax(getResources().getInteger(R.integer.control_crack_max) - crack1FanMin);
                drumSeekBar.setMax(getResources().getInteger(R.integer.control_crack_max) - getResources().getInteger(R.integer.control_crack_min));

                // The edit fields get the same bounds as absolute values.
                heatPowerEdit.setMax(crack1HeatPowerMax);
                fanEdit.setMin(crack1FanMin);

                fanSeekBar.setProgress(controlHeatInfo.getFanspeed() - crack1FanMin);
            }
            break;
            case 10: {
                // Crack2 follows the same pattern with the second-crack limits, so the fan bar's
                // zero is crack2FanMin, matching clampHeatPower.
                heatPowerSeekBar.setMax(crack2HeatPowerMax - crackMin);
                fanSeekBar.setMax(crackMax - crack2FanMin);
                drumSeekBar.setMax(getResources().getInteger(R.integer.control_crack_max) - getResources().getInteger(R.integer.control_crack_min));

                heatPowerEdit.setMax(crack2HeatPowerMax);
                fanEdit.setMin(crack2FanMin);

                fanSeekBar.setProgress(controlHeatInfo.getFanspeed() - crack2FanMin);
            }
            break;
            default:
                break;
        }

        // Fan progress is set inside the switch because it needs the stage offset; in the default
        // case it is left unset.
        heatPowerEdit.setText(String.format("%d", controlHeatInfo.getHeatpower()));
        fanEdit.setText(String.format("%d", controlHeatInfo.getFanspeed()));
        drumEdit.setText(String.format("%d", controlHeatInfo.getDrumspeed()));
        heatPowerSeekBar.setProgress(controlHeatInfo.getHeatpower());
        drumSeekBar.setProgress(controlHeatInfo.getDrumspeed());

        // Listeners are attached only after the initial values are written, so those writes never
        // reach them.
        heatPowerEdit.setCallback(new HeatPowerListener(this));
        heatPowerSeekBar.setOnSeekBarChangeListener(new HeatSeekBarListener(this));
        fanEdit.setCallback(new FanSpeedInputListener(this));
        fanSeekBar.setOnSeekBarChangeListener(new FanSpeedSeekBarListener(this));
        drumEdit.setCallback(new DrumSpeedInputListener(this));
        drumSeekBar.setOnSeekBarChangeListener(new DrumSpeedSeekBarListener(this));
    }

    @Override
    public void updateAddOrSubtract(int id) {
        // Handles only the six stepping ids; cancel and confirm come only through onClick.
        switch (id) {
            case R.id.btn_plus_heatPower:
            case R.id.btn_less_heatPower:
                this.adjustHeatPower(id);
                break;
            case R.id.btn_plus_drum:
            case R.id.btn_less_drum:
                this.adjustDrumSpeed(id);
                break;
            case R.id.btn_plus_fan:
            case R.id.btn_less_fan:
                this.adjustFanSpeed(id);
                break;
        }
    }

    public interface OnManualConfirmListener {
        /**
         * Receives the unchanged control point index and the ControlHeatInfo the dialog edited.
         */
        void onManualConfirm(int currentControlPoint, ControlHeatInfo controlHeatInfo);
    }
}
