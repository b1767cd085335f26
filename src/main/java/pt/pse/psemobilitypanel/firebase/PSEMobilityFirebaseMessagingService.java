package pt.pse.psemobilitypanel.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pt.pse.psemobilitypanel.helper.SessionUserHelper;
import pt.pse.psemobilitypanel.network.NetworkComm;
import pt.pse.psemobilitypanel.network.model.UpdateFirebaseTokenInput;

// NOTE - Only deliver messages to devices where application is in foreground.
// This service will only be called when the application is in the foreground.
// Otherwise, notification messages are delivered to the device's notification tray and data messages
// are delivered to the parent launch activity.
public class PSEMobilityFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = PSEMobilityFirebaseMessagingService.class.getName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // data-only messages carry no notification payload
        if (notification == null) return;
        // PushNotificationHelper always posts with id 1, so each message replaces the one shown
        // before it.
        PushNotificationHelper.sendNotification(
                this,
                notification.getTitle(),
                notification.getBody(),
                true
        );
    }

    /**
     * There are two scenarios when OnNewToken is called:
     * 1) When a new token is generated on initial app startup
     * 2) Whenever an existing token is changed
     * <p>
     * Under #2, there are three scenarios when the existing token is changed:
     * A) App is restored to a new device
     * B) User uninstalls/reinstalls the app
     * C) User clears app data
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // The token is stored even while logged out, so it is kept locally for a later send.
        SessionUserHelper.getInstance().setFirebaseToken(token);
        if (SessionUserHelper.getInstance().isLoggedIn()) {
            String userId = SessionUserHelper.getInstance().getUser().getUserId();

            UpdateFirebaseTokenInput updateFirebaseTokenInput = new UpdateFirebaseTokenInput(userId, token);

            // The token is marked updated only on success; errors are ignored, and nothing here
            // retries them.
            NetworkComm.getInstance().putUpdateFirebaseToken(updateFirebaseTokenInput,
                    response -> {
                        SessionUserHelper.getInstance().setFirebaseTokenUpdated();
                    },
                    error -> {
                    }, TAG);
        }

    }
}
