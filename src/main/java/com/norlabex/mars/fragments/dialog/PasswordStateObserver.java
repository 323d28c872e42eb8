package com.norlabex.mars.fragments.dialog;

import androidx.lifecycle.Observer;

import account.ChangePwdRequest;

/**
 * Observer attached to the password form; updates to the form change no state here.
 */
public final class PasswordStateObserver implements Observer<ChangePwdRequest> {
    @Override
    public final void onChanged(ChangePwdRequest request) {
        // The request is not used; only the dialog's initial state is read.
        int code = ChangePwdDialog.initialState;
    }

    }
