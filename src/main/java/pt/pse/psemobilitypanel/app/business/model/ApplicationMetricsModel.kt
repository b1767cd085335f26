/*
 * Wraps the generated application metrics type with constructors for an empty object, a JSON
 * object and a parcel, plus a Parcelable creator and companion helpers that convert single objects
 * and lists to and from JSON, with list conversion passed to the generated companion.
 */
package pt.pse.psemobilitypanel.app.business.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

import pt.pse.psemobilitypanel.app.business.model.generated.ApplicationMetricsModelGenerated

class ApplicationMetricsModel : ApplicationMetricsModelGenerated {

    constructor() : super()

    constructor(json: JSONObject) : super() {
        fromJson(json)
    }

    constructor(`in`: Parcel) : super() {
        readFromParcel(`in`)
    }

    companion object {

        /**
         * Keeps the base type's companion so the array helpers below can delegate to it.
         */
        private val companion = ApplicationMetricsModelGenerated.Companion

        @JvmField
        val CREATOR: Parcelable.Creator<ApplicationMetricsModel> = object : Parcelable.Creator<ApplicationMetricsModel> {
            override fun createFromParcel(`in`: Parcel): ApplicationMetricsModel = ApplicationMetricsModel(`in`)

            override fun newArray(size: Int): Array<ApplicationMetricsModel?> = arrayOfNulls(size)
        }

        fun fromJsonObject(jsonObject: JSONObject): ApplicationMetricsModel = ApplicationMetricsModel().apply { fromJson(jsonObject) }

        fun toJsonObject(model: ApplicationMetricsModel): JSONObject = model.toJson()

        fun fromJsonArray(array: JSONArray?) = companion.fromJsonArray(array)

        fun toJsonArray(models: List<ApplicationMetricsModel>): JSONArray = companion.toJsonArray(models)
    }
}
