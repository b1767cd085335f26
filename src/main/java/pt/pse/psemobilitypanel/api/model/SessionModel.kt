/*
 * Extends the generated session model with two checks. One tells whether the username is in a
 * supplied tester list. The other tells whether any device or app field differs from another
 * session.
 */
package pt.pse.psemobilitypanel.api.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

import pt.pse.psemobilitypanel.api.model.generated.SessionModelGenerated

class SessionModel(): SessionModelGenerated() {
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<SessionModel> {
      override fun createFromParcel(parcel: Parcel) = SessionModel(parcel)
      override fun newArray(size: Int) = arrayOfNulls<SessionModel?>(size)
    }

    fun fromJsonObject(jsonObject: JSONObject) = SessionModel().apply { fromJson(jsonObject) }
    fun toJsonObject(model: SessionModel) = model.toJson()
    fun fromJsonArray(array: JSONArray?) = SessionModelGenerated.fromJsonArray(array)
    fun toJsonArray(models: List<SessionModel>) = SessionModelGenerated.toJsonArray(models)
  }

  constructor(json: JSONObject) : this() {
    fromJson(json)
  }

  constructor(parcel: Parcel) : this() {
    readFromParcel(parcel)
  }

  fun isDebugUser(testersUsernameList: List<String>): Boolean {
    val username = this.username
    // A null username is never a tester; otherwise List.contains needs an exact, case-sensitive
    // match.
    if(username == null) return false

    return testersUsernameList.contains(username)
  }

  /**
   * Returns true at the first field that differs; the order of the checks only decides where it
   * stops. When other is null, every other?. read gives null, and the non-null
   * dateUpdateVersion.time can never equal null, so the result is then always true.
   */
  fun shouldUpdateDevice(other: SessionModel?): Boolean {
    if(this.userId != other?.userId)
      return true

    if(this.manufacturer != other?.manufacturer)
      return true

    if(this.model != other?.model)
      return true

    if(this.platform != other?.platform)
      return true

    if(this.osVersion != other?.osVersion)
      return true

    if(this.appVersion != other?.appVersion)
      return true

    if(this.bugFenderId != other?.bugFenderId)
      return true

    if(this.dateUpdateVersion.time != other?.dateUpdateVersion?.time)
      return true

    return false
  }
}
