/*
 * Converts the app's activity enum to and from Play Services DetectedActivity codes, and guesses
 * an activity from a speed. The conversions do not round-trip for ON_FOOT or Swimming.
 */
package pt.pse.psemobilitypanel.api.enumeration.extension

import com.google.android.gms.location.DetectedActivity
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum.*

val ActivityTypeServiceEnum.detectedActivityType
    get() = when (this) {
        Vehicle -> DetectedActivity.IN_VEHICLE
        Cycling -> DetectedActivity.ON_BICYCLE
        Walking -> DetectedActivity.WALKING
        Running -> DetectedActivity.RUNNING
        Stationary -> DetectedActivity.STILL
        Tilting -> DetectedActivity.TILTING
        // Swimming has no DetectedActivity code, so it maps to UNKNOWN and reads back as Unknown.
        Swimming, Unknown -> DetectedActivity.UNKNOWN
    }

/**
 * A null activity or any unlisted type code yields Unknown.
 */
fun ActivityTypeServiceEnum.Companion.fromDetectedActivity(detectedActivity: DetectedActivity?) = when (detectedActivity?.type) {
    DetectedActivity.IN_VEHICLE -> Vehicle
    DetectedActivity.ON_BICYCLE -> Cycling
    // ON_FOOT and WALKING both become Walking.
    DetectedActivity.ON_FOOT, DetectedActivity.WALKING -> Walking
    DetectedActivity.RUNNING -> Running
    DetectedActivity.STILL -> Stationary
    DetectedActivity.TILTING -> Tilting
    DetectedActivity.UNKNOWN -> Unknown
    else -> Unknown
}

/**
 * Speed is in metres per second, matching the km/h comments; for example, 2.0f falls in 1.67..3.33
 * and gives Running.
 */
fun ActivityTypeServiceEnum.Companion.fromSpeed(speed : Float) = when (speed) {
    in (4.16f..Float.MAX_VALUE) -> Vehicle
    in (3.34f..4.15f) -> Cycling
    in (1.67f..3.33f) -> Running // average speed should be between 6km/h and 12km/h
    in (0.83f..1.66f) -> Walking // average speed for walking should be between 3km/h and 6km/h
    // Only exactly zero counts as Stationary.
    0.0f -> Stationary
    else -> Unknown
}
