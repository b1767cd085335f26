/*
 * Fakes Activity Recognition transition events for a chosen activity type. Each function builds
 * one ENTER or EXIT ActivityTransitionEvent and wraps it in an ActivityTransitionResult. It
 * serializes that result into an intent carrying the app's motion activity action, then broadcasts
 * the intent so receivers registered for that action get a single-event transition result.
 */
package pt.pse.psemobilitypanel.app.extension

import android.content.Context
import android.content.Intent
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import pt.pse.psemobilitypanel.Constants
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.enumeration.extension.detectedActivityType

/**
 * Builds an ENTER event stamped with SystemClock.elapsedRealtimeNanos, the boot-relative clock
 * that ActivityTransitionEvent timestamps are measured in.
 */
fun simulateEnterActivityTransition(
    context: Context,
    activityTypeServiceEnum: ActivityTypeServiceEnum
) {
    // The intent carries only an action and no component, so delivery depends on which receivers
    // registered for that action.
    val intent = Intent(Constants.motionActivityIntentAction)

    // Create a fake activity transition result
    SafeParcelableSerializer.serializeToIntentExtra(
        ActivityTransitionResult(
            mutableListOf(
                ActivityTransitionEvent(
                    activityTypeServiceEnum.detectedActivityType,
                    ActivityTransition.ACTIVITY_TRANSITION_ENTER,
                    android.os.SystemClock.elapsedRealtimeNanos()
                )
            )
        ),
        intent,
        "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"
    )

    // sendBroadcast is asynchronous, so this returns before any receiver has handled the fake
    // transition.
    context.sendBroadcast(intent)
}

/**
 * Same as simulateEnterActivityTransition, except the event's transition type is EXIT.
 */
fun simulateExitActivityTransition(
    context: Context,
    activityTypeServiceEnum: ActivityTypeServiceEnum
) {
    val intent = Intent(Constants.motionActivityIntentAction)

    // Create a fake activity transition result
    SafeParcelableSerializer.serializeToIntentExtra(
        ActivityTransitionResult(
            mutableListOf(
                ActivityTransitionEvent(
                    activityTypeServiceEnum.detectedActivityType,
                    ActivityTransition.ACTIVITY_TRANSITION_EXIT,
                    android.os.SystemClock.elapsedRealtimeNanos()
                )
            )
        ),
        intent,
        "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"
    )

    context.sendBroadcast(intent)
}
