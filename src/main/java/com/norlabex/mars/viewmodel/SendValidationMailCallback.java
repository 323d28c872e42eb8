/*
 * Reports the outcome of a validation-mail request on SignUpViewModel.mailResult as a FINISH
 * ResponseEvent. Success carries code 1 with the localized confirmation text, a newline and the
 * email. Failure carries the code and the text from ErrorMessages.
 */
package com.norlabex.mars.viewmodel;

import api.ErrorMessages;
import api.ResponseEvent;
import app.api.handlers.AccountRepository;
import com.norlabex.mars.beans.Event;
import com.sandbox.smart.cn.R;

public class SendValidationMailCallback implements AccountRepository.MailCallback {
    public final SignUpViewModel viewModel;
    public final String email;

    public SendValidationMailCallback(SignUpViewModel viewModel, String email) {
        this.viewModel = viewModel;
        this.email = email;
    }

    @Override
    public void onSuccess() {
        String mMessage = viewModel.getApplication().getString(R.string.send_validation_mail_finish) + '\n' + this.email;
        viewModel.mailResult.postValue(new Event<>(new ResponseEvent("FINISH", 1, mMessage)));
    }

    @Override
    public void onFailure(int code) {
        // setValue, unlike the postValue in onSuccess, delivers at once and throws if not called
        // on the main thread, so this path depends on the failure arriving there.
        viewModel.mailResult.setValue(new Event<>(new ResponseEvent("FINISH", code,
                ErrorMessages.apiErrorMessage(code, viewModel.getApplication()))));
    }
}
