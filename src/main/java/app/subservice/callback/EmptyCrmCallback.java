package app.subservice.callback;

import com.norlabex.mars.repository.callback.CrmRepository;

public final class EmptyCrmCallback implements CrmRepository.SuccessCallback {

    @Override
    public void onHttpError(int i) {
    }

    @Override
    public void onApiError(int errorCode) {
    }

    @Override
    public void onSuccess() {
    }
}
