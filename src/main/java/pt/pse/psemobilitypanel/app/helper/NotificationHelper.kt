/*
 * Creates the app's notification channels and posts notifications through one NotificationManager
 * and one default tap PendingIntent. Both are built from startupContext when the object is first
 * used, so startupContext must be ready by then. sendNotification skips ids already on screen,
 * registers the supplied channel only if its id is not yet known, then posts an auto-cancelling
 * notification that by default opens the app's launch activity. The two channel factories give a
 * quiet low-importance channel for services and a default-importance general one.
 */
package pt.pse.psemobilitypanel.app.helper

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context

import androidx.core.app.NotificationCompat

import com.ixravia.appbase.helper.getColor as getResourceColor

import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.MobilityPanelWidget
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.startupContext

object NotificationHelper {

    private val notificationManager =
        startupContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * The request code is fixed by the action's hashCode, so the same PendingIntent slot is
     * reused, and FLAG_UPDATE_CURRENT refreshes its intent extras.
     */
    private val activityPendingIntent = PendingIntent.getActivity(
        startupContext,
        MobilityPanelWidget.ACTION_LAUNCH_ACTIVITY.hashCode(),
        startupContext.packageManager.getLaunchIntentForPackage(startupContext.packageName),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
    )

    fun foregroundServiceNotificationChannel(context: Context): NotificationChannel {
        return NotificationChannel(
            Constants.foregroundServiceNotificationChannelId,
            "Serviços",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            lightColor = context.getResourceColor(R.color.md_theme_primaryContainer)
            lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
            // A null sound keeps this channel silent.
            setSound(null, null)
        }
    }

    fun defaultNotificationChannel(context: Context): NotificationChannel {
        return NotificationChannel(
            Constants.defaultNotificationChannelId,
            "Geral",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            lightColor = context.getResourceColor(R.color.md_theme_primaryContainer)
            lockscreenVisibility = NotificationCompat.VISIBILITY_PRIVATE
        }
    }

    fun sendNotification(
            notificationChannel: NotificationChannel,
            notificationId: Int,
            title: String,
            content: String = "",
            priority: Int = NotificationManager.IMPORTANCE_DEFAULT,
            pendingIntent: PendingIntent = activityPendingIntent
    ) {
        // A notification already showing with this id is left as it is, not updated.
        if(isNotificationActive(notificationId)) return

        val existingChannels = notificationManager.notificationChannels
        val channelExists = existingChannels.any { it.id == notificationChannel.id }

        if (!channelExists) {
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val notification = NotificationCompat.Builder(startupContext, notificationChannel.id)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_notification_small)
            .setAutoCancel(true)
            .setPriority(priority)
            .build()

        notificationManager.notify(notificationId, notification)
    }

    /**
     * Matches only on id against this app's currently shown notifications, ignoring tags.
     */
    fun isNotificationActive(notificationId: Int): Boolean {
        return notificationManager.activeNotifications.any {
            it.id == notificationId
        }
    }

}
