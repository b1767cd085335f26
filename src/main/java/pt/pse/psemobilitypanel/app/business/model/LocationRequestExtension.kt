/*
 * Turns an active tracking rule into a location request, scaling seconds to milliseconds and
 * adding a minimum distance only when it is positive.
 */
package pt.pse.psemobilitypanel.app.business.model

import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority

internal fun LocationRequest(activeTrackingRule: ActiveTrackingRuleModel): LocationRequest {
    val locationRequestInterval = (activeTrackingRule.minTimeBetweenLocations * 1000).toLong()
    val locationRequestDisplacement = activeTrackingRule.minDistanceBetweenLocations.toFloat()
    // An accuracy value that matches none of the four priorities falls back to balanced power.
    val locationRequestAccuracy = arrayOf(
        Priority.PRIORITY_HIGH_ACCURACY,
        Priority.PRIORITY_BALANCED_POWER_ACCURACY,
        Priority.PRIORITY_LOW_POWER,
        Priority.PRIORITY_PASSIVE).firstOrNull { it == activeTrackingRule.locationAccuracy.toInt() } ?: Priority.PRIORITY_BALANCED_POWER_ACCURACY
    // Using the interval as the minimum update interval too means updates never arrive faster than
    // the rule allows; for example, 5 seconds gives 5000 ms for both.
    return LocationRequest.Builder(locationRequestInterval).setMinUpdateIntervalMillis(locationRequestInterval).setPriority(locationRequestAccuracy)
        .run {
            if (locationRequestDisplacement > 0f) setMinUpdateDistanceMeters(locationRequestDisplacement)
            else this
        }.build()
}
