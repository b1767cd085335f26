/*
 * Receives Firebase Cloud Messaging callbacks, logs incoming messages and turns data-payload
 * messages into app actions. onNewToken stores the new registration token in Constants and posts
 * an UpdateFirebaseTokenAction on the bus. For a message with data,
 * handleRemoteConfigActionService maps one value to a NotificationActionServiceEnum entry. That
 * entry either posts a KeepAliveAction, starts MobilityForegroundService or fetches remote config.
 */
package pt.pse.psemobilitypanel.app.business.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.logDebug
import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.api.enumeration.NotificationActionServiceEnum
import pt.pse.psemobilitypanel.app.business.action.KeepAliveAction
import pt.pse.psemobilitypanel.app.business.action.UpdateFirebaseTokenAction
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper
import pt.pse.psemobilitypanel.startupContext

class MobilityFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        const val TAG = "MobilityFirebaseMessagingService"
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        logDebug("From: ${remoteMessage.from}", TAG)

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            logDebug("Message Notification Body: ${it.body}", TAG)
        }

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            logDebug("Message data payload: ${remoteMessage.data}", TAG)

            handleRemoteConfigActionService(remoteMessage)
        }
    }

    override fun onNewToken(token: String) {
        Constants.fcmToken = token;
        BusHelper.post(UpdateFirebaseTokenAction(token))
    }

    private fun handleRemoteConfigActionService(remoteMessage: RemoteMessage) {
        // The action key is read from the first value of the data map in iteration order, whatever
        // key it is stored under.
        val remoteConfigActionService = remoteMessage.data.values.firstNotNullOfOrNull { it } ?: return

        // An unrecognised value makes valueOfKey return null, and the message is dropped without
        // any action.
        when (NotificationActionServiceEnum.valueOfKey(remoteConfigActionService) ?: return) {
            NotificationActionServiceEnum.keepAlive -> BusHelper.post(KeepAliveAction())
            NotificationActionServiceEnum.forceTracking -> MobilityForegroundService.startService(startupContext, "MobilityFirebaseMessagingService")
            NotificationActionServiceEnum.fetchRemoteConfig -> FirebaseRemoteConfigHelper.fetchRemoteConfig()
        }
    }
}
