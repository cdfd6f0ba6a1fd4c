/*
 * Runs the UTM post off the main thread under a foreground notification. onStartCommand promotes
 * the service, then starts a worker thread that builds a presenter from the application component,
 * posts, and stops the service for that start id. Any other action stops at once.
 */
package co.valmera.app.ui.common.splash.updateUtm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import co.valmera.app.R
import co.valmera.app.ValmeraApplication

/**
 * Started (as a foreground service from Android O on) with ACTION_POST_UTM: posts the saved UTM
 * on a worker thread, then stops.
 */
class UtmUpdateService : Service() {

    companion object {
        const val ACTION_POST_UTM = "ACTION_POST_UTM"
        private const val CHANNEL_ID = "utm_sync"
        /**
         * It must be nonzero, because startForeground rejects an id of 0.
         */
        private const val NOTIFICATION_ID = 4101
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A service started with startForegroundService must promote itself at once.
        startForeground(NOTIFICATION_ID, buildNotification())
        // startForeground runs before this check, so even an intent with an unknown or null action
        // is promoted first.
        if (intent?.action == ACTION_POST_UTM) {
            val component = (application as ValmeraApplication).getApplicationComponent()
            val presenter = UtmUpdatePresenter(component.getDataManager(),
                component.getSchedulerProvider(), component.getCompositeDisposable())
            Thread {
                presenter.postSavedUtm()
                // stopSelf(startId) stops the service only if no later start has arrived, so
                // overlapping starts keep it running until the last one ends.
                stopSelf(startId)
            }.start()
        } else {
            stopSelf(startId)
        }
        // The system does not recreate the service after killing it, so a post that was cut off is
        // not retried here.
        return START_NOT_STICKY
    }

    private fun buildNotification(): Notification {
        // Notification channels exist only from Android O on. Calling createNotificationChannel
        // again with the same id on every start is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.home_utm_sync_channel), NotificationManager.IMPORTANCE_LOW))
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_bell)
            .setContentTitle(getString(R.string.home_utm_sync_title))
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }
}
