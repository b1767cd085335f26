/*
 * Extends the generated application status type with JSON and parcel constructors and with two
 * queries over the status types. Both queries read each type's authorizationStatus extension, not
 * any field of this object, so their answers do not depend on what was parsed or unparcelled. The
 * Parcelable creator and JSON helpers follow the same pattern as the other models.
 */
package pt.pse.psemobilitypanel.app.business.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONArray
import org.json.JSONObject

import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationAuthorizationStatusAppEnum
import pt.pse.psemobilitypanel.app.business.enumeration.ApplicationStatusTypeAppEnum
import pt.pse.psemobilitypanel.app.business.enumeration.extension.authorizationStatus
import pt.pse.psemobilitypanel.app.business.model.generated.ApplicationStatusModelGenerated

class ApplicationStatusModel : ApplicationStatusModelGenerated {

    constructor() : super()

    constructor(json: JSONObject) : super() {
        fromJson(json)
    }

    constructor(`in`: Parcel) : super() {
        readFromParcel(`in`)
    }

    /**
     * Returns false if any listed type maps to denied. With no arguments every status type is
     * checked; an empty array spread in returns true, since nothing can be denied.
     */
    fun isStatusAllowed(vararg applicationStatusList: ApplicationStatusTypeAppEnum = ApplicationStatusTypeAppEnum.values()): Boolean {
        return ApplicationAuthorizationStatusAppEnum.denied !in applicationStatusList.map { it.authorizationStatus }
    }

    fun getCurrentStatus(): Map<ApplicationStatusTypeAppEnum, ApplicationAuthorizationStatusAppEnum> {
        // Maps every status type to its current authorization status; associateWith keeps
        // insertion order, so keys follow the enum's declaration order.
        return ApplicationStatusTypeAppEnum.values().associateWith { it.authorizationStatus }
    }

    companion object {

        private val companion = ApplicationStatusModelGenerated.Companion

        @JvmField
        val CREATOR: Parcelable.Creator<ApplicationStatusModel> = object : Parcelable.Creator<ApplicationStatusModel> {
            override fun createFromParcel(`in`: Parcel): ApplicationStatusModel = ApplicationStatusModel(`in`)

            override fun newArray(size: Int): Array<ApplicationStatusModel?> = arrayOfNulls(size)
        }

        fun fromJsonObject(jsonObject: JSONObject): ApplicationStatusModel = ApplicationStatusModel().apply { fromJson(jsonObject) }

        fun toJsonObject(model: ApplicationStatusModel): JSONObject = model.toJson()

        fun fromJsonArray(array: JSONArray?) = companion.fromJsonArray(array)

        fun toJsonArray(models: List<ApplicationStatusModel>): JSONArray = companion.toJsonArray(models)
    }
}
