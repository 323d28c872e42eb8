/*
 * Foreground service that keeps the app running while it is started. It shows a low-importance
 * notification whose tap brings RoastActivity to the front. The companion's running flag is true
 * from onCreate to onDestroy, so other code can check whether the service exists. START_STICKY has
 * the system recreate it after it is killed.
 */
package com.norlabex.mars.subservice

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.norlabex.mars.subactivity.RoastActivity
import com.sandbox.smart.cn.R

class SubSvrForeground : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        running = true
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Devices below API 26 have no notification channels, so a blank Notification is used.
        if (Build.VERSION.SDK_INT < 26) {
            startForeground(1, Notification())
        } else {
            val pendingIntent = PendingIntent.getActivity(
                this, 0,
                // The roast screen is already running: bring it to the front instead of a new one
                // without its profile.
                Intent(this, RoastActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                PendingIntent.FLAG_IMMUTABLE
            )

            // If no manager is returned, startForeground is never called.
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
            if (manager != null) {
                val chan1 = NotificationChannel("roastChannel", "roast", NotificationManager.IMPORTANCE_LOW)
                // Creating a channel whose id already exists doesn't replace it, so repeating this
                // on each start is harmless.
                manager.createNotificationChannel(chan1)

                val notificationBuilder = NotificationCompat.Builder(this, "roastChannel")
                    .setSmallIcon(R.drawable.ic_app_logo)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.using_sandbox_smart_app))
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setColor(resources.getColor(R.color.white, null))
                    .setContentIntent(pendingIntent)

                startForeground(1, notificationBuilder.build())
            }
        }

        // After a restart the system may call this with a null intent, which is why intent is
        // nullable.
        return START_STICKY
    }

    /**
     * Starts itself in the foreground with a blank notification under id 1, removes it at once,
     * and stops.
     */
    class InnerService : Service() {
        override fun onBind(intent: Intent): IBinder? = null

        override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
            startForeground(1, Notification())
            stopForeground(true)
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
    }

    companion object {
        var running = false
    }
}
