/*
 * Extends the generated tracking rule with lookups of per-activity thresholds. Each lookup scans
 * trackingRuleActivityTypeList for the entry whose activityTypeServiceEnum matches and returns one
 * of its two minimum values.
 */
package pt.pse.psemobilitypanel.api.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.model.generated.TrackingRuleModelGenerated

class TrackingRuleModel(): TrackingRuleModelGenerated() {
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<TrackingRuleModel> {
      override fun createFromParcel(parcel: Parcel) = TrackingRuleModel(parcel)
      override fun newArray(size: Int) = arrayOfNulls<TrackingRuleModel?>(size)
    }

    fun fromJsonObject(jsonObject: JSONObject) = TrackingRuleModel().apply { fromJson(jsonObject) }
    fun toJsonObject(model: TrackingRuleModel) = model.toJson()
    fun fromJsonArray(array: JSONArray?) = TrackingRuleModelGenerated.fromJsonArray(array)
    fun toJsonArray(models: List<TrackingRuleModel>) = TrackingRuleModelGenerated.toJsonArray(models)
  }

  constructor(json: JSONObject) : this() {
    fromJson(json)
  }

  constructor(parcel: Parcel) : this() {
    readFromParcel(parcel)
  }

  fun minTimeBetweenLocations(activityTypeServiceEnum: ActivityTypeServiceEnum): Double {
    // first throws NoSuchElementException when no entry matches and takes the earliest entry when
    // several do. Because each comparison converts a name with valueOf, an unknown name met before
    // the match throws instead.
    return trackingRuleActivityTypeList.first { it.activityTypeServiceEnum == activityTypeServiceEnum }.minTimeBetweenLocations
  }

  fun minDistanceBetweenLocations(activityTypeServiceEnum: ActivityTypeServiceEnum): Double {
    // Uses the same scan as minTimeBetweenLocations, so the same throw and first-match rules
    // apply.
    return trackingRuleActivityTypeList.first { it.activityTypeServiceEnum == activityTypeServiceEnum }.minDistanceBetweenLocations
  }
}
