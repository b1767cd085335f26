/*
 * Adds construction paths around the generated authentication result model. An instance can start
 * empty, be filled from a JSONObject through fromJson, or be rebuilt from a Parcel through
 * readFromParcel. The companion adds static-style JSON helpers and the Parcelable creator.
 */
package pt.pse.psemobilitypanel.api.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

import pt.pse.psemobilitypanel.api.model.generated.AuthenticationResultModelGenerated

class AuthenticationResultModel(): AuthenticationResultModelGenerated() {
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<AuthenticationResultModel> {
      override fun createFromParcel(parcel: Parcel) = AuthenticationResultModel(parcel)
      override fun newArray(size: Int) = arrayOfNulls<AuthenticationResultModel?>(size)
    }

    fun fromJsonObject(jsonObject: JSONObject) = AuthenticationResultModel().apply { fromJson(jsonObject) }
    fun toJsonObject(model: AuthenticationResultModel) = model.toJson()
    fun fromJsonArray(array: JSONArray?) = AuthenticationResultModelGenerated.fromJsonArray(array)
    fun toJsonArray(models: List<AuthenticationResultModel>) = AuthenticationResultModelGenerated.toJsonArray(models)
  }

  constructor(json: JSONObject) : this() {
    fromJson(json)
  }

  constructor(parcel: Parcel) : this() {
    readFromParcel(parcel)
  }
}
