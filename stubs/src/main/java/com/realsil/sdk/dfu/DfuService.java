/*
 * Stand-in for the unserved Realtek DFU SDK: only the members this app calls, written from its
 * callers. The service that runs an update: a client binds it (the binder hands out the service
 * itself), registers a {@link c} and starts a run with {@link #startOtaProcedure}, which runs a
 * {@link Task} made by the {@link #taskFactory} the app sets up (its GATT update task).
 */
package com.realsil.sdk.dfu;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;

import java.util.concurrent.CopyOnWriteArrayList;

public class DfuService extends Service {

    /** What a run reports to the clients of the service. */
    public interface c {
        /** The device's information was read. */
        void f(OtaDeviceInfo info);

        /** The run ended with [errCode]. */
        void g(int errCode);

        /** The run moved to process state [state] (e.g. 521 sending, 258 image active). */
        void a(int state);

        /** More of the image is out. */
        void b(DfuProgressInfo progress);
    }

    /** One update run, on its own thread. */
    public interface Task {
        void start();

        boolean isAlive();

        void abort();
    }

    /** Makes the task of a run. */
    public interface TaskFactory {
        Task create(DfuService service, DfuConfig config, c listener);
    }

    /** Set by the app before a run starts. */
    public static volatile TaskFactory taskFactory;

    /** The binder of this service: the service itself. */
    public final class LocalBinder extends Binder {
        public DfuService getService() {
            return DfuService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final CopyOnWriteArrayList<c> callbacks = new CopyOnWriteArrayList<>();
    private Task task;

    /** Hands every report of a run on to the registered clients. */
    private final c relay = new c() {
        @Override
        public void f(OtaDeviceInfo info) {
            for (c cb : callbacks) cb.f(info);
        }

        @Override
        public void g(int errCode) {
            for (c cb : callbacks) cb.g(errCode);
        }

        @Override
        public void a(int state) {
            for (c cb : callbacks) cb.a(state);
        }

        @Override
        public void b(DfuProgressInfo progress) {
            for (c cb : callbacks) cb.b(progress);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerCallback(c callback) {
        if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
    }

    public void unregisterCallback(c callback) {
        callbacks.remove(callback);
    }

    /**
     * Starts a run with [config] for the client named [tag]. Returns false while another run is
     * going, when the config names no device or when no task factory is set up.
     */
    public synchronized boolean startOtaProcedure(String tag, DfuConfig config) throws RemoteException {
        if (config == null || config.v == null || taskFactory == null) return false;
        if (task != null && task.isAlive()) return false;
        task = taskFactory.create(this, config, relay);
        task.start();
        return true;
    }

    /** Aborts the running update, if any. */
    public synchronized void abort() {
        if (task != null) task.abort();
    }

    @Override
    public void onDestroy() {
        abort();
        callbacks.clear();
        super.onDestroy();
    }
}
