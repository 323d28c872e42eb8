/*
 * Runs as a short-lived started service. Each start posts a minimum-priority foreground
 * notification under a random id, then removes it and stops itself. The chosen id is kept in a
 * static field shared across instances. Binding is refused.
 */
package com.norlabex.mars;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Random;

public class FakeSrv extends Service {


    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flag, int startId) {
        Random generator = new Random();
        // maxId - minId is 99, so nextInt yields 0 to 98 and the id falls between 600 and 698; 699
        // is never chosen.
        lastNotificationId = generator.nextInt(maxId - minId) + minId;
        Notification notification = new Notification.Builder(this)
                .setContentTitle("Service Started")
                .setTicker("MyService")
                .setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MIN
        ).build();

        startForeground(lastNotificationId, notification);
        stopForeground(true);
        stopSelf();
        // 2 is Service.START_NOT_STICKY: the system does not recreate the service after it is
        // killed unless a new start arrives.
        return 2;
    }

    public final int minId = 600;
    public final int maxId = 699;
    public static int lastNotificationId = 9969;
}
