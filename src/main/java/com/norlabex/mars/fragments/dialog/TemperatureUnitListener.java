/*
 * Sets the app-wide Common.isCelsius flag from the checked temperature radio button: Celsius gives
 * true, Fahrenheit false.
 */
package com.norlabex.mars.fragments.dialog;

import android.widget.RadioGroup;

import com.norlabex.mars.Common;
import com.sandbox.smart.cn.R;

public final class TemperatureUnitListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public final void onCheckedChanged(RadioGroup group, int checkedId) {
            int tag = TempUnitDialog.DEFAULT_INDEX;
            switch (checkedId) {
                case R.id.rdo_celsius:
                    Common.isCelsius = true;
                    break;
                case R.id.rdo_fahrenheit:
                    Common.isCelsius = false;
                    break;
                // Any other id, including -1 when the group is cleared, leaves the flag as it was.
                default:
                    return;
            }
        }
    }
