/*
 * Holds app-wide constants and the getters for remote configuration values. Each RemoteConfig
 * getter builds a RemoteConfigParameter from a key, an expected type and a local default, then
 * casts what remoteValue() returns. The value is read again on every call and is not kept here.
 * Tracking rules arrive as a JSON string, which is parsed, sorted by ruleId and searched by
 * friendly id or rule id. getDefaultActiveTrackingRuleModel chooses between the remote default
 * rule and a hard-coded fallback, depending on the remote config source.
 */
package pt.pse.psemobilitypanel

import com.ixravia.appbase.helper.logInfo
import org.json.JSONArray
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.model.TrackingRuleModel
import pt.pse.psemobilitypanel.app.business.enumeration.RemoteConfigSourceTypeEnum
import pt.pse.psemobilitypanel.app.business.model.ActiveTrackingRuleModel
import pt.pse.psemobilitypanel.app.business.model.RemoteConfigParameter
import pt.pse.psemobilitypanel.app.helper.FirebaseRemoteConfigHelper

object Constants {

    // key to encrypt the data
    const val encryptKey =
        "ENCRYPTION_KEY_PLACEHOLDER"

    // minimum confidence required to process activity transition
    const val minDetectedActivityConfidence = 75

    const val motionActivityIntentAction = "motion_activity_intent_action"
    const val motionActivityIntentActionCode = 8013

    internal var fcmToken: String? = null

    /**
     * Evaluated once, when Constants is first initialized, so it keeps the minimum accuracy read
     * at that moment and later remote config updates do not change it; with the default of 150 the
     * range is 0.0..150.0.
     */
    internal val validAccuracyRange: ClosedFloatingPointRange<Double> =
        0.0..RemoteConfig.getMinLocationAccuracy()

    const val defaultNotificationChannelId = "default_notification_channel_id"

    const val foregroundServiceNotificationChannelId =
        "foreground_service_notification_channel_id"

    const val applicationStatusNotificationId = 4040

    /**
     * 60 × 60 × 1000 = 3,600,000; MobilityPanelWidget compares it with the gap between
     * currentNetworkDate.time readings to skip ACTION_REFRESH_WIDGET requests that arrive within
     * that span.
     */
    const val widgetRefreshRate: Long = 60L * 60 * 1000

    object Analytics {

        const val trackingEvent = "TRACKING_EVENT"

        const val isMotionSensorAvailableParam = "IS_MOTION_SENSOR_AVAILABLE"
    }

    object RemoteConfig {

        fun getMinAppVersion() =
            RemoteConfigParameter(
                "mobility_min_app_version",
                Int::class.java,
                0
            ).remoteValue() as Int

        fun getLocationsSampleSize() =
            RemoteConfigParameter(
                "mobility_locations_sample_size",
                Int::class.java,
                2
            ).remoteValue() as Int

        fun getMotionActivitySampleSize() =
            RemoteConfigParameter(
                "mobility_motion_activity_sample_size",
                Int::class.java,
                5
            ).remoteValue() as Int

        /**
         * The default is the Int 150 although the declared type is Double, so the result is cast
         * to Number and converted; a remote Double and the Int default both come back as a Double
         * such as 150.0.
         */
        fun getMinLocationAccuracy() =
            (RemoteConfigParameter(
                "mobility_min_location_accuracy",
                Double::class.java,
                150
            ).remoteValue() as Number).toDouble()

        /**
         * Default 86400, the same number getMaxTimeWithoutSendingPositions builds as 24 × 60 × 60;
         * both go through Number like the accuracy value, so an Int default still yields a Double.
         */
        fun getKeepAliveSpanTime() =
            (RemoteConfigParameter(
                "mobility_keep_alive_span_time",
                Double::class.java,
                86400
            ).remoteValue() as Number).toDouble()

        fun getMaxTimeWithoutSendingPositions() =
            (RemoteConfigParameter(
                "mobility_max_time_without_sending_positions",
                Double::class.java,
                (24 * 60 * 60)
            ).remoteValue() as Number).toDouble()

        /**
         * TrackingRuleModel.fromJsonArray parses the string; the default "[]" gives an empty list,
         * and a malformed string makes JSONArray throw. Each call returns a new mutable list in
         * ascending ruleId order.
         */
        fun getTrackingRules(): MutableList<TrackingRuleModel> {

            return TrackingRuleModel.fromJsonArray(
                JSONArray(
                    RemoteConfigParameter(
                        "mobility_activity_type_tracking_rules",
                        String::class.java,
                        "[]"
                    ).remoteValue() as String
                )
            ).sortedBy {
                it.ruleId
            }.toMutableList()
        }

        /**
         * The !! throws NullPointerException when no rule has friendlyId "defaultRule", which
         * includes the empty default list.
         */
        fun getDefaultTrackingRuleModel(): TrackingRuleModel =
            getTrackingRules().firstOrNull {
                it.friendlyId == "defaultRule"
            }!!

        /**
         * first throws NoSuchElementException when no rule has this ruleId; sortedBy is stable, so
         * among duplicate ids the one earliest in the JSON wins.
         */
        fun trackingRuleBy(ruleId: Int): TrackingRuleModel {

            return getTrackingRules().first {
                it.ruleId == ruleId
            }
        }

        fun getMinPositionsAllowedToSync() =
            RemoteConfigParameter(
                "mobility_min_positions_sync",
                Int::class.java,
                200
            ).remoteValue() as Int

        fun getServerReplyTimeout() =
            RemoteConfigParameter(
                "mobility_http_request_timeout",
                Int::class.java,
                60
            ).remoteValue() as Int

        fun isMotionActivityEnabled() =
            RemoteConfigParameter(
                "mobility_is_motion_activity_tracking_enabled",
                Boolean::class.java,
                false
            ).remoteValue() as Boolean

        fun getStoreReviewUsernameList() =
            RemoteConfigParameter(
                "mobility_store_review_username_list",
                Array<String>::class.java,
                arrayOf<String>()
            ).remoteValue() as Array<String>

        /**
         * MobilityPanelWidget checks session usernames against this list to decide who gets the
         * refresh button and the simulated-activity controls; the default empty array matches
         * nobody.
         */
        fun getTestersUsernameList() =
            RemoteConfigParameter(
                "mobility_testers_username_list",
                Array<String>::class.java,
                arrayOf<String>()
            ).remoteValue() as Array<String>

        /**
         * Any source other than SOURCE_STATIC wraps the remote "defaultRule" with activity type
         * Unknown, and throws if that rule is missing. SOURCE_STATIC instead builds a fixed
         * fallback with rule id 0 and the same "defaultRule" friendly id, with each setting
         * assigned field by field.
         */
        fun getDefaultActiveTrackingRuleModel(): ActiveTrackingRuleModel {

            if (FirebaseRemoteConfigHelper.getRemoteConfigSourceType() !=
                RemoteConfigSourceTypeEnum.SOURCE_STATIC
            ) {

                logInfo("Firebase Remote Config defaults or remote loaded")

                return ActiveTrackingRuleModel(
                    activityTypeServiceEnum = ActivityTypeServiceEnum.Unknown,
                    trackingRuleModel = getDefaultTrackingRuleModel()
                )

            } else {

                logInfo("Firebase Remote Config not yet fetched or loaded defaults")

                return ActiveTrackingRuleModel().also {
                    it.activeRuleFriendlyId = "defaultRule"
                    it.activeRuleId = 0
                    it.activityType = ActivityTypeServiceEnum.Unknown
                    it.minTimeBetweenLocations = 10.0
                    it.minDistanceBetweenLocations = -1.0
                    it.timeBetweenMotionActivityUpdates = 5.0
                    it.locationAccuracy = 100.0
                    it.minSpeed = 0.0
                    it.maxSpeed = 0.0
                    it.description = "Default settings"
                }
            }
        }
    }
}
