/*
 * Stand-in for the unserved FastBle library: only the members this app calls, written from its
 * callers. Writes a payload that the caller has cut into parts, one part after another; the
 * callback hears one success after the last part, or the first failure.
 */
package com.clj.fastble.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

import java.util.Queue;

public class SplitWriter {
    public BleBluetooth bluetooth;
    public String serviceUuid;
    public String writeUuid;
    /** Send the next part only when the previous one is confirmed (else after interval ms). */
    public boolean sendNextOnSuccess;
    public long interval;
    public BleWriteCallback callback;
    public Queue<byte[]> queue;
    public int total;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start() {
        writeNext();
    }

    private void writeNext() {
        final byte[] part = queue.poll();
        if (part == null) return;
        final boolean last = queue.isEmpty();
        BleConnector connector = new BleConnector(bluetooth).withUuid(serviceUuid, writeUuid);
        connector.write(part, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(byte[] justWrite) {
                if (last) {
                    callback.onWriteSuccess(justWrite);
                } else if (sendNextOnSuccess) {
                    handler.postDelayed(SplitWriter.this::writeNext, interval);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                queue.clear();
                callback.onWriteFailure(exception);
            }
        }, writeUuid);
        if (!sendNextOnSuccess && !last) handler.postDelayed(this::writeNext, interval);
    }
}
