/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. The part every GATT operation callback shares: the characteristic it waits for and
 * the handler its timeout is armed on.
 */
package com.clj.fastble.callback;

import android.os.Handler;

public abstract class BleBaseCallback {
    private String key;
    private Handler handler;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
