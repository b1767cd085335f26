/*
 * Adds construction paths to the generated tracking rule model. A model can be built from a JSON
 * object, from a Parcel, or through static JSON object and array conversions that delegate to the
 * generated base. The CREATOR lets Android rebuild instances through the parcel constructor, which
 * fills the fields with readFromParcel.
 */
package pt.pse.psemobilitypanel.app.business.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject
import pt.pse.psemobilitypanel.app.business.model.generated.TrackingRuleModelGenerated

class TrackingRuleModel() : TrackingRuleModelGenerated() {
    constructor(json: JSONObject) : this() {
        fromJson(json)
    }

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    companion object {

        fun fromJsonObject(jsonObject: JSONObject): TrackingRuleModel = TrackingRuleModel().apply { fromJson(jsonObject) }

        fun toJsonObject(model: TrackingRuleModel): JSONObject = model.toJson()

        fun fromJsonArray(array: JSONArray?): List<TrackingRuleModel> =
            TrackingRuleModelGenerated.fromJsonArray(array)

        fun toJsonArray(models: List<TrackingRuleModel>): JSONArray =
            TrackingRuleModelGenerated.toJsonArray(models)

        @JvmField
        val CREATOR: Parcelable.Creator<TrackingRuleModel> =
            object : Parcelable.Creator<TrackingRuleModel> {
                override fun createFromParcel(parcel: Parcel): TrackingRuleModel {
                    return TrackingRuleModel(parcel)
                }

                override fun newArray(size: Int): Array<TrackingRuleModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
