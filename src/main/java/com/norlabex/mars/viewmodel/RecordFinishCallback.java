/*
 * Turns the outcome of a finish request into a FINISH ShareResponse event on the view model's
 * finishResult. Success carries code 1 and no message. An HTTP or API error carries the raw code
 * with a localized ErrorMessages text, built the same way for both, so observers tell the two
 * apart only by the code.
 */
package com.norlabex.mars.viewmodel;

import api.ErrorMessages;
import api.ShareResponse;
import app.api.handlers.ApiManager;
import com.norlabex.mars.beans.Event;

public class RecordFinishCallback implements ApiManager.FinishCallback {
    public final RoastViewModel2 viewModel;

    public RecordFinishCallback(RoastViewModel2 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSuccess() {
        // postValue lets the callback run on any thread; observers get the value later on the main
        // thread.
        viewModel.finishResult.postValue(new Event<>(new ShareResponse("FINISH", 1, null, null)));
    }

    @Override
    public void onHttpError(int code) {
        viewModel.finishResult.postValue(new Event<>(new ShareResponse("FINISH", code, null,
                ErrorMessages.apiErrorMessage(code, viewModel.getApplication()))));
    }

    @Override
    public void onApiError(int code) {
        viewModel.finishResult.postValue(new Event<>(new ShareResponse("FINISH", code, null,
                ErrorMessages.apiErrorMessage(code, viewModel.getApplication()))));
    }
}
