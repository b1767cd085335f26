/*
 * Base for a status model that carries no fields of its own: fromJson ignores its input and toJson
 * returns an empty object, so every instance serializes identically. With no state to compare,
 * equals treats any two instances of this type as equal, and hashCode returns a constant to stay
 * consistent with that. The companion converts lists to JSON arrays and back, returning empty
 * results for null input.
 */
package pt.pse.psemobilitypanel.app.business.model.generated

import android.os.Parcel
import com.ixravia.appbase.base.ModelBase
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import pt.pse.psemobilitypanel.app.business.model.ApplicationStatusModel

@Suppress("MemberVisibilityCanPrivate", "KDocUnresolvedReference", "LocalVariableName")
abstract class ApplicationStatusModelGenerated : ModelBase() {

    @Throws(JSONException::class)
    override fun fromJson(json: JSONObject) {
    }

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = JSONObject()

        return json
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun readFromParcel(`in`: Parcel) {
        super.readFromParcel(`in`)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApplicationStatusModelGenerated) return false

        return true
    }

    override fun hashCode(): Int {
        // The constant 0 keeps hashing consistent with equals, which is true for any two
        // instances.
        return 0
    }

    companion object {

        @Throws(JSONException::class)
        fun toJsonArray(models: List<ApplicationStatusModel>?): JSONArray {
            val array = JSONArray()

            if (models != null) {
                for (i in models.indices) {
                    array.put(models[i].toJson())
                }
            }

            return array
        }

        @Throws(JSONException::class)
        fun fromJsonArray(array: JSONArray?): List<ApplicationStatusModel> {
            val list = mutableListOf<ApplicationStatusModel>()

            if (array != null) {
                for (i in 0 until array.length()) {
                    list.add(ApplicationStatusModel(array.getJSONObject(i)))
                }
            }

            return list
        }
    }
}
