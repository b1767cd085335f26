/*
 * Gives the generated position group model the usual entry points: empty construction, filling
 * from a JSONObject via fromJson, and restoring from a Parcel via readFromParcel. Each secondary
 * constructor runs the empty one first.
 */
package pt.pse.psemobilitypanel.api.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

import pt.pse.psemobilitypanel.api.model.generated.PositionGroupModelGenerated

class PositionGroupModel(): PositionGroupModelGenerated() {
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<PositionGroupModel> {
      override fun createFromParcel(parcel: Parcel) = PositionGroupModel(parcel)
      override fun newArray(size: Int) = arrayOfNulls<PositionGroupModel?>(size)
    }

    fun fromJsonObject(jsonObject: JSONObject) = PositionGroupModel().apply { fromJson(jsonObject) }
    fun toJsonObject(model: PositionGroupModel) = model.toJson()
    /**
     * The array helpers hand off to the base class companion, so their result type is whatever it
     * declares, not necessarily this subclass.
     */
    fun fromJsonArray(array: JSONArray?) = PositionGroupModelGenerated.fromJsonArray(array)
    fun toJsonArray(models: List<PositionGroupModel>) = PositionGroupModelGenerated.toJsonArray(models)
  }

  constructor(json: JSONObject) : this() {
    fromJson(json)
  }

  constructor(parcel: Parcel) : this() {
    readFromParcel(parcel)
  }
}
