/*
 * Holds a snapshot of app resource and location-tracking metrics in mutable fields, and converts
 * it to and from a JSONObject keyed by the companion's constants. fromJson assigns a field only
 * when its key is reported present, so calling it on an already filled instance merges into it
 * rather than resetting it. toJson writes every field, and nested models and enums serialize
 * themselves. equals and hashCode both cover the same 22 fields, and the companion converts lists
 * of the concrete ApplicationMetricsModel subclass to and from a JSONArray.
 */
package pt.pse.psemobilitypanel.app.business.model.generated

import android.os.Parcel
import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.helper.JsonHelper
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.model.PositionModel
import pt.pse.psemobilitypanel.app.business.model.ActiveTrackingRuleModel
import pt.pse.psemobilitypanel.app.business.model.ApplicationMetricsModel

/**
 * The class is abstract, so instances come from ApplicationMetricsModel, which the companion's
 * array helpers construct and accept.
 */
abstract class ApplicationMetricsModelGenerated: ModelBase() {
    var timeStampBegin: Date? = null

    var timeStampEnd: Date? = null

    /**
     * Each cumulative and average resource metric here is kept as nullable text and passes through
     * JsonHelper as a string, with no numeric parsing in this class.
     */
    var cumulativeCPUTime: String? = null

    var cumulativeForegroundTime: String? = null

    var cumulativeBackgroundTime: String? = null

    var cumulativeBackgroundLocationTime: String? = null

    var cumulativeLogicalDiskWrites: String? = null

    var averageSuspendedMemory: String? = null

    var cumulativeCellularDownload: String? = null

    var cumulativeWifiDownload: String? = null

    var lastPositionsSentTimeStamp: Date? = null

    var lastKeepAliveSentTimeStamp: Date? = null

    var lastPosition: PositionModel? = null

    var locationUpdateDistance: Double? = null

    var averageSpeed: Double? = null

    var averageAccuracy: Double? = null

    /**
     * This field is non-null with default false, so an instance that never saw the key still
     * reports false and still writes false in toJson.
     */
    var trackingStatus: Boolean = false

    var activeTrackingRule: ActiveTrackingRuleModel? = null

    var isMonitoringSignificantLocationChanges: Boolean = false

    var activityTypeMode: ActivityTypeServiceEnum? = null

    /**
     * This count defaults to 0 and is always written by toJson, unlike the nullable fields.
     */
    var positionListSize: Int = 0

    var lastActivityType: ActivityTypeServiceEnum? = null

    /**
     * Each key is checked on its own, so a JSON holding only trackingStatus changes just that
     * field and keeps every other value as it was.
     */
    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
        // Timestamps are parsed with the same pattern toJson formats them with, so a value written
        // by toJson reads back unchanged. The trailing Z expects a numeric offset such as +0100.
        if (JsonHelper.hasKey(json, JSON_TIME_STAMP_BEGIN))
            timeStampBegin = JsonHelper.parseNullableDate(json, JSON_TIME_STAMP_BEGIN, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")

        if (JsonHelper.hasKey(json, JSON_TIME_STAMP_END))
            timeStampEnd = JsonHelper.parseNullableDate(json, JSON_TIME_STAMP_END, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")

        if (JsonHelper.hasKey(json, JSON_CUMULATIVE_CPU_TIME))
            cumulativeCPUTime = JsonHelper.parseNullableString(json, JSON_CUMULATIVE_CPU_TIME)

        if (JsonHelper.hasKey(json, JSON_CUMULATIVE_FOREGROUND_TIME))
            cumulativeForegroundTime = JsonHelper.parseNullableString(json, JSON_CUMULATIVE_FOREGROUND_TIME)

        if (JsonHelper.hasKey(json, JSON_CUMULATIVE_BACKGROUND_TIME))
            cumulativeBackgroundTime = JsonHelper.parseNullableString(json, JSON_CUMULATIVE_BACKGROUND_TIME)

        if (JsonHelper.hasKey(json, JSON_CUMULATIVE_BACKGROUND_LOCATION_TIME))
            cumulativeBackgroundLocationTime = JsonHelper.parseNullableString(json, JSON_CUMULATIVE_BACKGROUND_LOCATION_TIME)

        if (JsonHelper.hasKey(json, JSON_CUMULATIVE_LOGICAL_DISK_WRITES))
            cumulativeLogicalDiskWrites = JsonHelper.parseNullableString(json, JSON_CUMULATIVE_LOGICAL_DISK_WRITES)

        if (JsonHelper.hasKey(json, JSON_AVERAGE_SUSPENDED_MEMORY))
            averageSuspendedMemory = JsonHelper.parseNullableString(json, JSON_AVERAGE_SUSPENDED_MEMORY)

        if (JsonHelper.hasKey(json, JSON_CUMULATIVE_CELLULAR_DOWNLOAD))
            cumulativeCellularDownload = JsonHelper.parseNullableString(json, JSON_CUMULATIVE_CELLULAR_DOWNLOAD)

        if (JsonHelper.hasKey(json, JSON_CUMULATIVE_WIFI_DOWNLOAD))
            cumulativeWifiDownload = JsonHelper.parseNullableString(json, JSON_CUMULATIVE_WIFI_DOWNLOAD)

        if (JsonHelper.hasKey(json, JSON_LAST_POSITIONS_SENT_TIME_STAMP))
            lastPositionsSentTimeStamp = JsonHelper.parseNullableDate(json, JSON_LAST_POSITIONS_SENT_TIME_STAMP, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")

        if (JsonHelper.hasKey(json, JSON_LAST_KEEP_ALIVE_SENT_TIME_STAMP))
            lastKeepAliveSentTimeStamp = JsonHelper.parseNullableDate(json, JSON_LAST_KEEP_ALIVE_SENT_TIME_STAMP, "yyyy-MM-dd'T'HH:mm:ss.SSSZ")

        // getJSONObject throws JSONException when the value under this key is not a JSON object,
        // so a present but non-object value aborts the rest of the parse.
        if (JsonHelper.hasKey(json, JSON_LAST_POSITION))
            lastPosition = PositionModel(json.getJSONObject(JSON_LAST_POSITION))

        if (JsonHelper.hasKey(json, JSON_LOCATION_UPDATE_DISTANCE))
            locationUpdateDistance = JsonHelper.parseNullableDouble(json, JSON_LOCATION_UPDATE_DISTANCE)

        if (JsonHelper.hasKey(json, JSON_AVERAGE_SPEED))
            averageSpeed = JsonHelper.parseNullableDouble(json, JSON_AVERAGE_SPEED)

        if (JsonHelper.hasKey(json, JSON_AVERAGE_ACCURACY))
            averageAccuracy = JsonHelper.parseNullableDouble(json, JSON_AVERAGE_ACCURACY)

        // Booleans and the Int count go through non-nullable parsers because their fields cannot
        // hold null.
        if (JsonHelper.hasKey(json, JSON_TRACKING_STATUS))
            trackingStatus = JsonHelper.parseBoolean(json, JSON_TRACKING_STATUS)

        if (JsonHelper.hasKey(json, JSON_ACTIVE_TRACKING_RULE))
            // The nested rule is built fresh from its sub-object and replaces any previous rule
            // instead of merging into it.
            activeTrackingRule = ActiveTrackingRuleModel(json.getJSONObject(JSON_ACTIVE_TRACKING_RULE))

        if (JsonHelper.hasKey(json, JSON_IS_MONITORING_SIGNIFICANT_LOCATION_CHANGES))
            isMonitoringSignificantLocationChanges = JsonHelper.parseBoolean(json, JSON_IS_MONITORING_SIGNIFICANT_LOCATION_CHANGES)

        if (JsonHelper.hasKey(json, JSON_ACTIVITY_TYPE_MODE))
            // The !! requires ActivityTypeServiceEnum.fromJson to return non-null for a present
            // key. A null result throws NullPointerException, not JSONException, and later fields
            // stay unparsed.
            activityTypeMode = ActivityTypeServiceEnum.fromJson(json, JSON_ACTIVITY_TYPE_MODE)!!

        if (JsonHelper.hasKey(json, JSON_POSITION_LIST_SIZE))
            positionListSize = JsonHelper.parseInt(json, JSON_POSITION_LIST_SIZE)

        if (JsonHelper.hasKey(json, JSON_LAST_ACTIVITY_TYPE))
            lastActivityType = ActivityTypeServiceEnum.fromJson(json, JSON_LAST_ACTIVITY_TYPE)!!
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            // A null timestamp passes null to put, and org.json put with a null value removes the
            // key, so null fields are left out of the output. When that output is read back,
            // fromJson then leaves those fields at whatever the target instance already holds.
            put(JSON_TIME_STAMP_BEGIN, timeStampBegin?.let { JsonHelper.format(it, "yyyy-MM-dd'T'HH:mm:ss.SSSZ") })
            put(JSON_TIME_STAMP_END, timeStampEnd?.let { JsonHelper.format(it, "yyyy-MM-dd'T'HH:mm:ss.SSSZ") })
            put(JSON_CUMULATIVE_CPU_TIME, cumulativeCPUTime?.let { JsonHelper.format(it) })
            put(JSON_CUMULATIVE_FOREGROUND_TIME, cumulativeForegroundTime?.let { JsonHelper.format(it) })
            put(JSON_CUMULATIVE_BACKGROUND_TIME, cumulativeBackgroundTime?.let { JsonHelper.format(it) })
            put(JSON_CUMULATIVE_BACKGROUND_LOCATION_TIME, cumulativeBackgroundLocationTime?.let { JsonHelper.format(it) })
            put(JSON_CUMULATIVE_LOGICAL_DISK_WRITES, cumulativeLogicalDiskWrites?.let { JsonHelper.format(it) })
            put(JSON_AVERAGE_SUSPENDED_MEMORY, averageSuspendedMemory?.let { JsonHelper.format(it) })
            put(JSON_CUMULATIVE_CELLULAR_DOWNLOAD, cumulativeCellularDownload?.let { JsonHelper.format(it) })
            put(JSON_CUMULATIVE_WIFI_DOWNLOAD, cumulativeWifiDownload?.let { JsonHelper.format(it) })
            put(JSON_LAST_POSITIONS_SENT_TIME_STAMP, lastPositionsSentTimeStamp?.let { JsonHelper.format(it, "yyyy-MM-dd'T'HH:mm:ss.SSSZ") })
            put(JSON_LAST_KEEP_ALIVE_SENT_TIME_STAMP, lastKeepAliveSentTimeStamp?.let { JsonHelper.format(it, "yyyy-MM-dd'T'HH:mm:ss.SSSZ") })
            // Nested models serialize through their own toJson, and a null model leaves the key
            // out, the same as the null scalars.
            put(JSON_LAST_POSITION, lastPosition?.toJson())
            put(JSON_LOCATION_UPDATE_DISTANCE, locationUpdateDistance?.let { JsonHelper.format(it) })
            put(JSON_AVERAGE_SPEED, averageSpeed?.let { JsonHelper.format(it) })
            put(JSON_AVERAGE_ACCURACY, averageAccuracy?.let { JsonHelper.format(it) })
            // Both booleans and positionListSize are written on every call, so their keys are
            // always present and their values always overwrite on the next fromJson.
            put(JSON_TRACKING_STATUS, JsonHelper.format(trackingStatus))
            put(JSON_ACTIVE_TRACKING_RULE, activeTrackingRule?.toJson())
            put(JSON_IS_MONITORING_SIGNIFICANT_LOCATION_CHANGES, JsonHelper.format(isMonitoringSignificantLocationChanges))
            // Enums write themselves into this object under the given key, and the safe call skips
            // the write entirely when the field is null.
            activityTypeMode?.toJson(this, JSON_ACTIVITY_TYPE_MODE)
            put(JSON_POSITION_LIST_SIZE, JsonHelper.format(positionListSize))
            lastActivityType?.toJson(this, JSON_LAST_ACTIVITY_TYPE)
        }
    }

    /**
     * This only runs the ModelBase logic. readFromParcel and writeToParcel must keep reading and
     * writing values in the same order for a parcel to restore correctly.
     */
    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    /**
     * The is-check accepts any subclass, so two different subclasses with equal fields compare
     * equal. Nested models and enums are compared with their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true;
        if (other !is ApplicationMetricsModelGenerated) return false
        if (timeStampBegin != other.timeStampBegin) return false
        if (timeStampEnd != other.timeStampEnd) return false
        if (cumulativeCPUTime != other.cumulativeCPUTime) return false
        if (cumulativeForegroundTime != other.cumulativeForegroundTime) return false
        if (cumulativeBackgroundTime != other.cumulativeBackgroundTime) return false
        if (cumulativeBackgroundLocationTime != other.cumulativeBackgroundLocationTime) return false
        if (cumulativeLogicalDiskWrites != other.cumulativeLogicalDiskWrites) return false
        if (averageSuspendedMemory != other.averageSuspendedMemory) return false
        if (cumulativeCellularDownload != other.cumulativeCellularDownload) return false
        if (cumulativeWifiDownload != other.cumulativeWifiDownload) return false
        if (lastPositionsSentTimeStamp != other.lastPositionsSentTimeStamp) return false
        if (lastKeepAliveSentTimeStamp != other.lastKeepAliveSentTimeStamp) return false
        if (lastPosition != other.lastPosition) return false
        if (locationUpdateDistance != other.locationUpdateDistance) return false
        if (averageSpeed != other.averageSpeed) return false
        if (averageAccuracy != other.averageAccuracy) return false
        if (trackingStatus != other.trackingStatus) return false
        if (activeTrackingRule != other.activeTrackingRule) return false
        if (isMonitoringSignificantLocationChanges != other.isMonitoringSignificantLocationChanges) return false
        if (activityTypeMode != other.activityTypeMode) return false
        if (positionListSize != other.positionListSize) return false
        if (lastActivityType != other.lastActivityType) return false

        return true;
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash. Kotlin's
     * hashCode on a null reference gives 0, so null fields only shift the value. Example: if
     * timeStampBegin hashes to 5 and timeStampEnd is null, the result is 5 after the first step
     * and 155 after the second. The Int arithmetic wraps silently on overflow. This method uses
     * the same fields as equals, so equal instances get equal hashes.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + timeStampBegin.hashCode()
        result = 31 * result + timeStampEnd.hashCode()
        result = 31 * result + cumulativeCPUTime.hashCode()
        result = 31 * result + cumulativeForegroundTime.hashCode()
        result = 31 * result + cumulativeBackgroundTime.hashCode()
        result = 31 * result + cumulativeBackgroundLocationTime.hashCode()
        result = 31 * result + cumulativeLogicalDiskWrites.hashCode()
        result = 31 * result + averageSuspendedMemory.hashCode()
        result = 31 * result + cumulativeCellularDownload.hashCode()
        result = 31 * result + cumulativeWifiDownload.hashCode()
        result = 31 * result + lastPositionsSentTimeStamp.hashCode()
        result = 31 * result + lastKeepAliveSentTimeStamp.hashCode()
        result = 31 * result + lastPosition.hashCode()
        result = 31 * result + locationUpdateDistance.hashCode()
        result = 31 * result + averageSpeed.hashCode()
        result = 31 * result + averageAccuracy.hashCode()
        result = 31 * result + trackingStatus.hashCode()
        result = 31 * result + activeTrackingRule.hashCode()
        result = 31 * result + isMonitoringSignificantLocationChanges.hashCode()
        result = 31 * result + activityTypeMode.hashCode()
        result = 31 * result + positionListSize.hashCode()
        result = 31 * result + lastActivityType.hashCode()

        return result;
    }

    /**
     * The constants are the wire names used by fromJson and toJson. Renaming one changes the JSON
     * format in both directions.
     */
    companion object {
        const val JSON_TIME_STAMP_BEGIN = "timeStampBegin"
        const val JSON_TIME_STAMP_END = "timeStampEnd"
        const val JSON_CUMULATIVE_CPU_TIME = "cumulativeCPUTime"
        const val JSON_CUMULATIVE_FOREGROUND_TIME = "cumulativeForegroundTime"
        const val JSON_CUMULATIVE_BACKGROUND_TIME = "cumulativeBackgroundTime"
        const val JSON_CUMULATIVE_BACKGROUND_LOCATION_TIME = "cumulativeBackgroundLocationTime"
        const val JSON_CUMULATIVE_LOGICAL_DISK_WRITES = "cumulativeLogicalDiskWrites"
        const val JSON_AVERAGE_SUSPENDED_MEMORY = "averageSuspendedMemory"
        const val JSON_CUMULATIVE_CELLULAR_DOWNLOAD = "cumulativeCellularDownload"
        const val JSON_CUMULATIVE_WIFI_DOWNLOAD = "cumulativeWifiDownload"
        const val JSON_LAST_POSITIONS_SENT_TIME_STAMP = "lastPositionsSentTimeStamp"
        const val JSON_LAST_KEEP_ALIVE_SENT_TIME_STAMP = "lastKeepAliveSentTimeStamp"
        const val JSON_LAST_POSITION = "lastPosition"
        const val JSON_LOCATION_UPDATE_DISTANCE = "locationUpdateDistance"
        const val JSON_AVERAGE_SPEED = "averageSpeed"
        const val JSON_AVERAGE_ACCURACY = "averageAccuracy"
        const val JSON_TRACKING_STATUS = "trackingStatus"
        const val JSON_ACTIVE_TRACKING_RULE = "activeTrackingRule"
        const val JSON_IS_MONITORING_SIGNIFICANT_LOCATION_CHANGES = "isMonitoringSignificantLocationChanges"
        const val JSON_ACTIVITY_TYPE_MODE = "activityTypeMode"
        const val JSON_POSITION_LIST_SIZE = "positionListSize"
        const val JSON_LAST_ACTIVITY_TYPE = "lastActivityType"

        /**
         * A null list gives an empty array, and elements keep their list order.
         */
        @Throws(JSONException::class)
        fun toJsonArray(models: List<ApplicationMetricsModel>?): JSONArray {
            val array = JSONArray()
            if (models != null) {
                for (i in models.indices) {
                    array.put(models[i].toJson())
                }
            }
            return array
        }
        
        /**
         * A null array gives an empty list. Each element must be a JSON object, or getJSONObject
         * throws JSONException. Each element is built through the ApplicationMetricsModel
         * constructor that takes a JSONObject.
         */
        @Throws(JSONException::class)
        fun fromJsonArray(array: JSONArray?): List<ApplicationMetricsModel> {
            val list: MutableList<ApplicationMetricsModel> = mutableListOf()
            if (array != null) {
                for (i in 0 until array.length()) {
                    list.add(ApplicationMetricsModel(array.getJSONObject(i)))
                }
            }
            return list
        }
    }


}
