package pt.pse.psemobilitypanel.eventbus.events;

import com.google.android.gms.location.DetectedActivity;

/**
 * An event which is triggered when the current Activity (on foot, in car, etc) changes.
 */
public class DetectedActivityChangeEvent {

    /**
     * May be null: GoogleActivityTransitionHelper posts this event with the stored activity even
     * when none was stored.
     */
    private DetectedActivity detectedActivity;

    public DetectedActivityChangeEvent(DetectedActivity detectedActivity) {
        this.detectedActivity = detectedActivity;
    }

    public DetectedActivity getDetectedActivity() {
        return detectedActivity;
    }

    public void setDetectedActivity(DetectedActivity detectedActivity) {
        this.detectedActivity = detectedActivity;
    }
}
