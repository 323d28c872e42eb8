/*
 * Handles the reply to the localized-messages request that sign-up and login start: onMessageList
 * reads the event's list and the shared Common.messageList into locals but keeps neither, and both
 * error callbacks do nothing.
 */
package com.norlabex.mars.viewmodel;

import com.norlabex.mars.Common;
import com.norlabex.mars.repository.callback.CrmRepository;
import crm.ListReadEvent;

import java.util.ArrayList;

public class EnableResultCallback implements CrmRepository.MessageListCallback {
    @Override
    public void onMessageList(ListReadEvent event) {
        event.getListRead();
        ArrayList<String> messageList = Common.messageList;
    }

    @Override
    public void onHttpError(int i) {

    }

    @Override
    public void onApiError(int i) {

    }
}
