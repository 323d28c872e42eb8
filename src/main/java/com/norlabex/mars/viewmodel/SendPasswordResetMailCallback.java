/*
 * Reports the outcome of a password-reset mail request on SignUpViewModel.mailResult as a FINISH
 * ResponseEvent. Success carries code 1 and the localized confirmation text, followed by a newline
 * and the address the mail went to. Failure carries the code with the localized text from
 * ErrorMessages.
 */
package com.norlabex.mars.viewmodel;

import api.ErrorMessages;
import api.ResponseEvent;
import app.api.handlers.AccountRepository;
import com.norlabex.mars.beans.Event;
import com.sandbox.smart.cn.R;

public class SendPasswordResetMailCallback implements AccountRepository.MailCallback {
    public final SignUpViewModel viewModel;
    /**
     * Kept only to append to the success message.
     */
    public final String email;

    public SendPasswordResetMailCallback(SignUpViewModel viewModel, String email) {
        this.viewModel = viewModel;
        this.email = email;
    }

    @Override
    public void onSuccess() {
        // postValue lets this run off the main thread; observers receive the event later on the
        // main thread.
        viewModel.mailResult.postValue(
                new Event<>(new ResponseEvent("FINISH", 1, viewModel.getApplication().getString(R.string.send_pw_reset_mail_finish) + '\n' + this.email)));
    }

    @Override
    public void onFailure(int code) {
        viewModel.mailResult.postValue(new Event<>(new ResponseEvent("FINISH", code, ErrorMessages.apiErrorMessage(code, viewModel.getApplication()))));
    }
}
