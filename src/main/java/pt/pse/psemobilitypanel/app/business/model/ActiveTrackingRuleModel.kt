/*
 * Builds an active tracking rule on top of the generated base type, from a parcel, a JSON object,
 * or an activity type paired with a tracking rule. The last path copies the rule's settings and
 * resolves its two per-activity limits for the given activity, so the stored values hold for that
 * one activity only. Companion helpers convert single objects and arrays to and from JSON, with
 * array work handed to the generated companion.
 */
package pt.pse.psemobilitypanel.app.business.model

import android.os.Parcel
import android.os.Parcelable

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.model.TrackingRuleModel
import pt.pse.psemobilitypanel.app.business.model.generated.ActiveTrackingRuleModelGenerated

class ActiveTrackingRuleModel : ActiveTrackingRuleModelGenerated {

    /**
     * Read when asked, so it follows the friendly id that a constructor has set.
     */
    val prettifiedFriendlyId: String
        // Capitalizes the first character of the friendly id
        get() = this.activeRuleFriendlyId.replaceFirstChar {
            // Only a lowercase first character changes, titlecased for the default locale; an
            // empty id stays empty because replaceFirstChar leaves it untouched.
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }

    constructor() : super()

    /**
     * Called by CREATOR when Android rebuilds the object from a parcel.
     */
    constructor(`in`: Parcel) : super() {
        readFromParcel(`in`)
    }

    constructor(json: JSONObject) : super() {
        fromJson(json)
    }

    constructor(activityTypeServiceEnum: ActivityTypeServiceEnum, trackingRuleModel: TrackingRuleModel) : super() {
        this.activeRuleFriendlyId = trackingRuleModel.friendlyId
        this.activeRuleId = trackingRuleModel.ruleId
        // activityType must be assigned before the next two lines, which read it back to pick the
        // time and distance limits for this activity.
        this.activityType = activityTypeServiceEnum
        this.minTimeBetweenLocations = trackingRuleModel.minTimeBetweenLocations(this.activityType)
        this.minDistanceBetweenLocations = trackingRuleModel.minDistanceBetweenLocations(this.activityType)
        this.timeBetweenMotionActivityUpdates = trackingRuleModel.timeBetweenMotionActivityUpdates
        this.locationAccuracy = trackingRuleModel.locationAccuracy
        this.minSpeed = trackingRuleModel.minSpeed
        this.maxSpeed = trackingRuleModel.maxSpeed
        this.description = trackingRuleModel.description
    }

    companion object {

        private val companion = ActiveTrackingRuleModelGenerated.Companion

        @JvmField
        val CREATOR: Parcelable.Creator<ActiveTrackingRuleModel> = object : Parcelable.Creator<ActiveTrackingRuleModel> {
            override fun createFromParcel(`in`: Parcel): ActiveTrackingRuleModel = ActiveTrackingRuleModel(`in`)

            override fun newArray(size: Int): Array<ActiveTrackingRuleModel?> = arrayOfNulls(size)
        }

        /**
         * Gives the same result as the JSON constructor, by way of the no-argument constructor
         * followed by fromJson.
         */
        fun fromJsonObject(jsonObject: JSONObject): ActiveTrackingRuleModel = ActiveTrackingRuleModel().apply { fromJson(jsonObject) }

        fun toJsonObject(model: ActiveTrackingRuleModel): JSONObject = model.toJson()

        fun fromJsonArray(array: JSONArray?) = companion.fromJsonArray(array)

        fun toJsonArray(models: List<ActiveTrackingRuleModel>): JSONArray = companion.toJsonArray(models)
    }

}
