/*
 * Subscribes or unsubscribes this app instance to Firebase Cloud Messaging topics. Both calls
 * return at once, give the caller no result, and log only when the task succeeds.
 */
package pt.pse.psemobilitypanel.app.helper

import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.ixravia.appbase.helper.logDebug

object FirebaseCloudMessagingHelper {

    /**
     * Subscribes to topic
     *
     * @param topic topic name
     */
    fun subscribeTopic(topic: String) {
        // The subscription completes asynchronously; the listener only logs success and ignores
        // failed tasks.
        Firebase.messaging.subscribeToTopic(topic)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    logDebug("subscribed: $topic")
                }
            }
    }

    /**
     * Unsubscribe to topic
     *
     * @param topic topic name
     */
    fun unsubscribeTopic(topic: String) {
        Firebase.messaging.unsubscribeFromTopic(topic)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    logDebug("subscribed: $topic")
                }
            }
    }
}
