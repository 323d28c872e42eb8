/*
 * Sets the shared Common.isRor30 flag from the checked radio button: rdo_30 gives true and rdo_60
 * false.
 */
package com.norlabex.mars.fragments.dialog;

import android.widget.RadioGroup;

import com.norlabex.mars.Common;
import com.sandbox.smart.cn.R;

public final class TimerOptionListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        String tag = RorSettingDialog.TAG;
        switch (checkedId) {
            case R.id.rdo_30:
                Common.isRor30 = true;
                break;
            case R.id.rdo_60:
                Common.isRor30 = false;
                break;
            // Any other id leaves the flag unchanged.
            default:
                break;
        }
    }

}
