package pt.pse.psemobilitypanel.googleActivity;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.eventbus.BusHelper;
import pt.pse.psemobilitypanel.eventbus.events.DetectedActivityChangeEvent;
import pt.pse.psemobilitypanel.helper.AppSettingsHelper;
import pt.pse.psemobilitypanel.helper.BugfenderHelper;
import pt.pse.psemobilitypanel.helper.SharedPreferencesHelper;

/**
 * IntentService for handling incoming intents that are generated as a result of requesting
 * activity updates using ActivityRecognitionClient#requestActivityUpdates.
 */
public class DetectedActivitiesIntentService extends IntentService {

    /**
     * Also names the IntentService worker thread.
     */
    protected static final String TAG = "DetectedActivitiesIS";

    /**
     * This constructor is required, and calls the super IntentService(String)
     * constructor with the name for a worker thread.
     */
    public DetectedActivitiesIntentService() {
        // Use the TAG to name the worker thread.
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Handles incoming intents.
     *
     * @param intent The Intent is provided (inside a PendingIntent) when requestActivityUpdates()
     *               is called.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        // Returns early when no intent is delivered.
        if (intent == null) return;

        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        // extractResult gives null when the intent carries no activity recognition result.
        if (result == null) return;

        // Runs on the single worker thread, so intents are handled one at a time in arrival order.
        BugfenderHelper.getInstance().sendBugfenderMessage(
                TAG,
                "DetectedActivity onHandleIntent: "
                        + result.getMostProbableActivity().getType()
                        + " isLocationsListenerEnabled: "
                        + GoogleActivityTransitionHelper.getInstance().isListenerEnabled
                        + "\nPermissionsEnabled: "
                        + AppSettingsHelper.getInstance().isPermissionsEnabled()
                        + " LocationEnabled: "
                        + AppSettingsHelper.getInstance().isLocationEnabled()
                        + " TrackingEnabled: " + AppSettingsHelper.getInstance().isTrackingEnabled()
        );

        // Stored before posting, so a subscriber reading the preference sees the new value.
        // GoogleActivityTransitionHelper re-posts this stored value after it re-registers.
        SharedPreferencesHelper.getInstance().setPreferences("detected_activity", result.getMostProbableActivity());

        // Posted from the worker thread. EventBus switches threads only for subscribers that
        // declare a thread mode; POSTING subscribers run here.
        BusHelper.post(new DetectedActivityChangeEvent(result.getMostProbableActivity()));
    }

    /**
     * Maps detected activity types to strings.
     *
     * @param activityType The detected activity type.
     * @return A user-readable name for the type.
     */
    static String getActivityString(Context context, int activityType) {

        Resources resources = context.getResources();
        switch(activityType) {
            case DetectedActivity.IN_VEHICLE:
                return resources.getString(R.string.in_vehicle);
            case DetectedActivity.ON_FOOT:
                return resources.getString(R.string.on_foot);
            case DetectedActivity.ON_BICYCLE:
                return resources.getString(R.string.on_bicycle);
            case DetectedActivity.RUNNING:
                return resources.getString(R.string.running);
            case DetectedActivity.STILL:
                return resources.getString(R.string.still);
            case DetectedActivity.WALKING:
                return resources.getString(R.string.walking);
            case DetectedActivity.TILTING:
                return resources.getString(R.string.tilting);
            case DetectedActivity.UNKNOWN:
                return resources.getString(R.string.unknown);
            default:
                return resources.getString(R.string.unidentifiable_activity, activityType);
        }
    }
}
