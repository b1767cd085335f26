/*
 * Records one detected activity from its start to an end that may be set later, rejecting codes
 * outside 0..8.
 */
package pt.pse.psemobilitypanel.app.business.model

data class DetectedActivityPeriod(val activityType: Int, val startTime: Long, var endTime: Long? = null) {
    init {
        require(activityType in 0..8) {
            "Invalid activityType: $activityType ; see com.google.android.gms.location.DetectedActivity.class to get a list of possible values"
        }
    }
}
