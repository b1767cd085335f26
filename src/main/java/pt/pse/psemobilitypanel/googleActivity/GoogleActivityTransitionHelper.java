/*
 * Lazily created singleton that turns activity-recognition updates on and off. Updates are
 * delivered every 180000 ms through a PendingIntent to DetectedActivitiesIntentService, which
 * stores the most probable activity and posts it on the bus. mTask holds the pending or active
 * request, and isListenerEnabled becomes true only after the request succeeds; stopActivityUpdates
 * clears both. The success callback checks mTask so that a stop issued while the request was
 * pending is not undone. initialize must run first because mContext is used for every client call.
 */
package pt.pse.psemobilitypanel.googleActivity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.tasks.Task;

import pt.pse.psemobilitypanel.eventbus.BusHelper;
import pt.pse.psemobilitypanel.eventbus.events.DetectedActivityChangeEvent;
import pt.pse.psemobilitypanel.firebase.FirebaseRemoteConfigHelper;
import pt.pse.psemobilitypanel.helper.AppSettingsHelper;
import pt.pse.psemobilitypanel.helper.BugfenderHelper;
import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;

public class GoogleActivityTransitionHelper {
    
    private static final int DEFAULT_CONFIDENCE = 50;

    private static final String TAG = GoogleActivityTransitionHelper.class.getName();

    private static GoogleActivityTransitionHelper instance = null;

    public static GoogleActivityTransitionHelper getInstance() {
        if (instance == null) instance = new GoogleActivityTransitionHelper();
        return instance;
    }

    private Context mContext;
    private Task mTask;

    /**
     * Public and read by DetectedActivitiesIntentService for its log message; the failure listener
     * and stopActivityUpdates reset it.
     */
    public boolean isListenerEnabled = false;

    public void initialize(Context ctx) {
        setContext(ctx);

        requestActivityTransitionUpdates();
    }

    private void setContext(Context ctx) {
        this.mContext = ctx;
    }


    /**
     * A remote value of exactly 1 requests updates; 0 or any other value stops them.
     */
    public void setActivityUpdates() {
        // request activity updates based on Firebase parameters
        if (FirebaseRemoteConfigHelper.getInstance().getConfigLong(FirebaseRemoteConfigHelper.MOTION_ACTIVITY_ENABLED) == 1) {
            requestActivityTransitionUpdates();
        } else {
            stopActivityUpdates();
        }
    }

    public void stopActivityUpdates() {

        // A request still pending (mTask set, flag not yet true) is stopped too.
        if (!isListenerEnabled && mTask == null) return;

        //Stop activity Updates
        ActivityRecognition.getClient(mContext).removeActivityUpdates(getActivityDetectionPendingIntent(mContext));
        // Both values are cleared as soon as the removal is sent, without waiting for its result.
        isListenerEnabled = false;
        mTask = null;
    }


    public void requestActivityTransitionUpdates() {

        BugfenderHelper.getInstance().sendBugfenderMessage(
                TAG, "isListenerEnabled : "
                        + "PermissionsEnabled: " + AppSettingsHelper.getInstance().isPermissionsEnabled()
                        + " TrackingEnabled: " + AppSettingsHelper.getInstance().isTrackingEnabled()
                        + " LocationEnabled: " + AppSettingsHelper.getInstance().isLocationEnabled()
        );

        // Blocks only after a request has succeeded; a second call while one is still pending
        // sends another request and replaces mTask.
        if (isListenerEnabled) return;

        // 180000 ms is a detection interval of 3 minutes.
        mTask = ActivityRecognition.getClient(mContext)
                .requestActivityUpdates(
                        180000L,
                        getActivityDetectionPendingIntent(mContext)
                );

        mTask.addOnSuccessListener(task -> {
            // Stopped while the request was pending: updates stay off.
            if (mTask == null) return;
            isListenerEnabled = true;

            //Send event by EventBus with local stored DetectedActivity
            DetectedActivity detectedActivity = SharedPreferencesHelper.getInstance().getPreferences(DetectedActivity.class, "detected_activity");
            if (detectedActivity != null) BugfenderHelper.getInstance().sendBugfenderMessage(GoogleActivityTransitionHelper.class.getSimpleName(), "DetectedActivity updates: " + detectedActivity.getType());

            // Posted even when no activity has been stored, so subscribers can receive a null
            // DetectedActivity.
            BusHelper.post(new DetectedActivityChangeEvent(detectedActivity));
        });
        // mTask is left set here, so a later stopActivityUpdates still sends a removal.
        mTask.addOnFailureListener(task -> {
            isListenerEnabled = false;
        });

    }

    private PendingIntent getActivityDetectionPendingIntent(Context ctx) {
        Intent intent = new Intent(ctx, DetectedActivitiesIntentService.class);

        // The same component and request code 0 give matching PendingIntents for request and
        // removal, which removeActivityUpdates needs in order to find the registration;
        // FLAG_MUTABLE lets the result be filled into the intent.
        return PendingIntent.getService(ctx, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
