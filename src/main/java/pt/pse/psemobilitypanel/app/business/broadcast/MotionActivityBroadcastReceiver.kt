/*
 * Turns activity-recognition broadcasts into one DetectedActivity that is handed to
 * PositionManager. An intent carrying an ActivityRecognitionResult yields its most confident
 * probable activity, and a fixed type ranking breaks ties. An intent carrying an
 * ActivityTransitionResult yields its last entered activity, reported with confidence 100. Both
 * checks run on every intent, so an intent holding both kinds of result reports twice.
 */
package pt.pse.psemobilitypanel.app.business.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import pt.pse.psemobilitypanel.app.business.manager.PositionManager
import pt.pse.psemobilitypanel.app.extension.debugUserTraceLog

class MotionActivityBroadcastReceiver : BroadcastReceiver() {
    companion object {
        const val TAG = "MotionActivityBroadcastReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (ActivityRecognitionResult.hasResult(intent)) {
            // A null result or an empty activity list reports nothing, so first() below never sees
            // an empty list.
            ActivityRecognitionResult.extractResult(intent)?.let { result ->
                result.probableActivities?.let { activities ->
                    if (activities.isNotEmpty()) {
                        // Highest confidence first; ties are broken by activity type priority
                        val selectedActivity =
                            activities.sortedWith(compareByDescending<DetectedActivity> { it.confidence }
                                .thenByDescending {
                                    // Tie-break rank: for example, IN_VEHICLE and STILL both at
                                    // confidence 40 sort IN_VEHICLE first, since 8 beats 1. Any
                                    // type not listed ranks 0, below STILL, and a higher
                                    // confidence always wins over rank.
                                    when (it.type) {
                                        DetectedActivity.IN_VEHICLE -> 8
                                        DetectedActivity.WALKING -> 7
                                        DetectedActivity.ON_FOOT -> 6
                                        DetectedActivity.ON_BICYCLE -> 5
                                        DetectedActivity.RUNNING -> 4
                                        DetectedActivity.TILTING -> 3
                                        DetectedActivity.UNKNOWN -> 2
                                        DetectedActivity.STILL -> 1
                                        else -> 0
                                    }
                                }).first()
                        debugUserTraceLog("[TRACKING] - DetectedActivity event received: ${selectedActivity}")
                        // Only the single chosen activity is forwarded; the other candidates are
                        // discarded.
                        PositionManager.getInstance().onDetectedActivityResult(selectedActivity)
                    }
                }
            }
        }
        // The testers' simulation sends an activity transition: its entered activity counts as
        // certain.
        ActivityTransitionResult.extractResult(intent)?.transitionEvents
            ?.lastOrNull { it.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER }
            ?.let { PositionManager.getInstance().onDetectedActivityResult(DetectedActivity(it.activityType, 100)) }
    }
}
