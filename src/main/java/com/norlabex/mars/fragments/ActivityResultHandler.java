/*
 * Receives activity results through the AndroidX result callback and picks a branch from the mode
 * given at construction: 0 takes the first case, every other value the default case.
 */
package com.norlabex.mars.fragments;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

// Shared result callback: mode 0 serves FragRoast, any other mode the BLE enable dialog
public final class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {

    /**
     * Set once by the constructor and read on every callback to choose the branch.
     */
    public final int mode;

    public ActivityResultHandler(int mode) {
        this.mode = mode;
    }
    @Override
    public void onActivityResult(ActivityResult result) {
        switch (mode) {
            case 0: {
                result.getResultCode();
                break;
            }
            default: {
                result.getResultCode();
                break;
            }
        }
    }
}
