package com.norlabex.mars.fragments.dialog;

import androidx.lifecycle.Observer;

/**
 * Observer for the scan dialog's string messages; it changes no state.
 */
public final class BleScanMessageObserver implements Observer<String> {
    @Override
    public final void onChanged(String string) {
        // The message is not used; only the dialog's tag is read.
        String message = string;
        String tag = BleDeviceScanDialog.TAG;
    }

    }
