/*
 * Adds a typed view of the activity type to one generated tracking rule entry. The entry can be
 * built empty or filled from JSON or a Parcel.
 */
package pt.pse.psemobilitypanel.api.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

import pt.pse.psemobilitypanel.api.enumeration.ActivityTypeServiceEnum
import pt.pse.psemobilitypanel.api.model.generated.TrackingRuleActivityTypeModelGenerated

class TrackingRuleActivityTypeModel(): TrackingRuleActivityTypeModelGenerated() {
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<TrackingRuleActivityTypeModel> {
      override fun createFromParcel(parcel: Parcel) = TrackingRuleActivityTypeModel(parcel)
      override fun newArray(size: Int) = arrayOfNulls<TrackingRuleActivityTypeModel?>(size)
    }

    fun fromJsonObject(jsonObject: JSONObject) = TrackingRuleActivityTypeModel().apply { fromJson(jsonObject) }
    fun toJsonObject(model: TrackingRuleActivityTypeModel) = model.toJson()
    fun fromJsonArray(array: JSONArray?) = TrackingRuleActivityTypeModelGenerated.fromJsonArray(array)
    fun toJsonArray(models: List<TrackingRuleActivityTypeModel>) = TrackingRuleActivityTypeModelGenerated.toJsonArray(models)
  }

  constructor(json: JSONObject) : this() {
    fromJson(json)
  }

  constructor(parcel: Parcel) : this() {
    readFromParcel(parcel)
  }

  val activityTypeServiceEnum: ActivityTypeServiceEnum
    get() {
      // valueOf runs again on every read and needs name to match a constant exactly, case
      // included; any other value, such as a lowercase spelling, throws IllegalArgumentException.
      return ActivityTypeServiceEnum.valueOf(name)
    }
}
