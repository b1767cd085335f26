/*
 * Holds one tracking rule's settings and converts them to and from JSON. The settings are an id
 * pair, a list of activity-type entries, a motion-update interval, location accuracy, speed bounds
 * and an optional description. fromJson overwrites only the fields whose keys are present, so
 * missing keys keep the defaults or earlier values. toJson writes every field, with the activity
 * types as a nested array. equals and hashCode cover the same eight fields, and companion helpers
 * convert whole arrays of the concrete TrackingRuleModel subclass.
 */
package pt.pse.psemobilitypanel.api.model.generated

import android.os.Parcel
import com.ixravia.appbase.base.ModelBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONObject
import pt.pse.psemobilitypanel.api.model.TrackingRuleActivityTypeModel
import pt.pse.psemobilitypanel.api.model.TrackingRuleModel

/**
 * Base model to represent tracking rule.
 *
 */
abstract class TrackingRuleModelGenerated: ModelBase() {

    // Public attributes
    /**
     * Friendly rule id.
     *
     */
    var friendlyId: String = "defaultRule"

    /**
     * Rule id.
     *
     */
    var ruleId: Int = 0

    /**
     * Activity types.
     *
     */
    var trackingRuleActivityTypeList: List<TrackingRuleActivityTypeModel> = arrayListOf()

    /**
     * Time between motion activity updates
     */
    var timeBetweenMotionActivityUpdates = 0.0

    /**
     * Location accuracy.
     */
    var locationAccuracy = 0.0

    /**
     * Min speed.
     */
    var minSpeed = 0.0

    /**
     * Max speed.
     */
    var maxSpeed = 0.0

    /**
     * Rule description.
     */
    var description: String? = null


    // Overrides ModelBase
    override fun fromJson(json: JSONObject) {
        // Each assignment is guarded by hasKey, so parsing an object without "ruleId" leaves
        // ruleId at 0 (or its earlier value). Calling fromJson twice therefore merges the two
        // objects instead of resetting the rule.
        if (JsonHelper.hasKey(json, JSON_FRIENDLY_ID))
            friendlyId  = JsonHelper.parseString(json, JSON_FRIENDLY_ID)
        if (JsonHelper.hasKey(json, JSON_RULE_ID))
            ruleId  = JsonHelper.parseInt(json, JSON_RULE_ID)
        if (JsonHelper.hasKey(json, JSON_TRACKING_RULE_ACTIVITY_TYPE_LIST)) {
            // getJSONArray throws JSONException if the key holds a non-array value. A new list
            // replaces the old one, so an empty array clears the activity types.
            val nativeArray: JSONArray = json.getJSONArray(JSON_TRACKING_RULE_ACTIVITY_TYPE_LIST)
            val list = mutableListOf<TrackingRuleActivityTypeModel>()
            for (i in 0 until nativeArray.length()) {
                list.add(TrackingRuleActivityTypeModel(nativeArray.getJSONObject(i)))
            }
            trackingRuleActivityTypeList = list
        }
        if (JsonHelper.hasKey(json, JSON_TIME_BETWEEN_MOTION_ACTIVITY_UPDATES))
            timeBetweenMotionActivityUpdates  = JsonHelper.parseDouble(json, JSON_TIME_BETWEEN_MOTION_ACTIVITY_UPDATES)
        if (JsonHelper.hasKey(json, JSON_LOCATION_ACCURACY))
            locationAccuracy  = JsonHelper.parseDouble(json, JSON_LOCATION_ACCURACY)
        if (JsonHelper.hasKey(json, JSON_MIN_SPEED))
            minSpeed  = JsonHelper.parseDouble(json, JSON_MIN_SPEED)
        if (JsonHelper.hasKey(json, JSON_MAX_SPEED))
            maxSpeed  = JsonHelper.parseDouble(json, JSON_MAX_SPEED)
        if (JsonHelper.hasKey(json, JSON_DESCRIPTION))
            // Description is the only field read with the nullable parser into a nullable
            // property.
            description  = JsonHelper.parseNullableString(json, JSON_DESCRIPTION)
    }

    override fun toJson(): JSONObject =
        JSONObject().apply {
            put(JSON_FRIENDLY_ID, JsonHelper.format(friendlyId))
            put(JSON_RULE_ID, JsonHelper.format(ruleId))
            put(JSON_TRACKING_RULE_ACTIVITY_TYPE_LIST, JSONArray().apply {
                for (item in trackingRuleActivityTypeList) {
                    put(item.toJson())
                }
            })
            put(JSON_TIME_BETWEEN_MOTION_ACTIVITY_UPDATES, JsonHelper.format(timeBetweenMotionActivityUpdates))
            put(JSON_LOCATION_ACCURACY, JsonHelper.format(locationAccuracy))
            put(JSON_MIN_SPEED, JsonHelper.format(minSpeed))
            put(JSON_MAX_SPEED, JsonHelper.format(maxSpeed))
            // When description is null, org.json's put with a null value leaves the key out, so a
            // later fromJson keeps whatever description the target already had.
            put(JSON_DESCRIPTION, description?.let { JsonHelper.format(it) })
        }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)
    }

    /**
     * Matches any TrackingRuleModelGenerated instance, including other subclasses, on field values
     * alone. The list comparison is element by element through the activity-type models' own
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingRuleModelGenerated) return false

        if (friendlyId != other.friendlyId) return false
        if (ruleId != other.ruleId) return false
        if (trackingRuleActivityTypeList != other.trackingRuleActivityTypeList) return false
        if (timeBetweenMotionActivityUpdates != other.timeBetweenMotionActivityUpdates) return false
        if (locationAccuracy != other.locationAccuracy) return false
        if (minSpeed != other.minSpeed) return false
        if (maxSpeed != other.maxSpeed) return false
        if (description != other.description) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual 31 multiplier, and a null description
     * contributes 0, so equal rules give equal hashes.
     */
    override fun hashCode(): Int {
        var result = friendlyId.hashCode()
        result = 31 * result + ruleId
        result = 31 * result + trackingRuleActivityTypeList.hashCode()
        result = 31 * result + timeBetweenMotionActivityUpdates.hashCode()
        result = 31 * result + locationAccuracy.hashCode()
        result = 31 * result + minSpeed.hashCode()
        result = 31 * result + maxSpeed.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    // Companion
    companion object {
        const val JSON_FRIENDLY_ID = "friendlyId"
        const val JSON_RULE_ID = "ruleId"
        /**
         * The JSON key for the activity-type list is "activityTypes", not the property name.
         */
        const val JSON_TRACKING_RULE_ACTIVITY_TYPE_LIST = "activityTypes"
        const val JSON_TIME_BETWEEN_MOTION_ACTIVITY_UPDATES = "timeBetweenMotionActivityUpdates"
        const val JSON_LOCATION_ACCURACY = "locationAccuracy"
        const val JSON_MIN_SPEED = "minSpeed"
        const val JSON_MAX_SPEED = "maxSpeed"
        const val JSON_DESCRIPTION = "description"

        /**
         * A null list produces an empty JSONArray rather than null.
         */
        fun toJsonArray(list: List<TrackingRuleModel>?): JSONArray =
            JSONArray().apply {
                list?.let { nativeList ->
                    for (item in nativeList) {
                        put(item.toJson())
                    }
                }
            }

        /**
         * A null array gives an empty list. getJSONObject throws if an element is not an object,
         * which aborts the whole conversion.
         */
        fun fromJsonArray(nativeArray: JSONArray?): List<TrackingRuleModel> {
            val list = mutableListOf<TrackingRuleModel>()

            nativeArray?.let { nativeArrayList ->
                for (i in 0 until nativeArrayList.length()) {
                    list.add(TrackingRuleModel(nativeArrayList.getJSONObject(i)))
                }
            }

            return list
        }
    }

}
