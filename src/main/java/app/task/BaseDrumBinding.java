package app.task;

import com.google.android.gms.common.ConnectionResult;

import java.io.IOException;
import java.util.ArrayDeque;

import app.call.PendingCall;
import app.connection.ChartCheckListenerB;
import app.connection.CheckedChangeListener;
import app.connection.GroupSaveViewModel;
import app.executor.QueueExecutor;
import app.state.ClearableHolder;

/**
 * Deferred action on a target, chosen by {@code kind}: 0 fails a pending call with a timeout,
 * 1 reports a connection result, 2 clears a holder, anything else runs the target with a fresh queue.
 */
public final class BaseDrumBinding implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * Arguments come in the order (target, kind), the reverse of the field order. The target must
     * match the type that kind casts it to, or run() throws ClassCastException.
     */
    public BaseDrumBinding(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((PendingCall) obj).fail(new IOException("TIMEOUT"));
                return;
            case 1:
                ChartCheckListenerB chartCheckListenerB = (ChartCheckListenerB) obj;
                CheckedChangeListener checkedChangeListener = chartCheckListenerB.listener;
                // Always reports the same fixed result code, 4, whatever state the connection is
                // in.
                ConnectionResult connectionResult = new ConnectionResult(4);
                ((GroupSaveViewModel) checkedChangeListener).onConnectionResult(connectionResult);
                return;
            case 2:
                ((ClearableHolder) obj).value = null;
                return;
            default:
                Runnable runnable = (Runnable) obj;
                // Puts a new empty deque in QueueExecutor.localQueue before the target runs, so
                // the target starts with no queued entries.
                QueueExecutor.localQueue.set(new ArrayDeque<>());
                runnable.run();
                return;
        }
    }
}
