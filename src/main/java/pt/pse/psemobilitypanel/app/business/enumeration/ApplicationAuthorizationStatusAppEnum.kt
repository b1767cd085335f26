/*
 * Holds three authorization states and converts them to and from JSON by constant name, never by
 * the numeric value. Writers put the name string, either alone or inside a JSONArray. Readers
 * parse strings through JsonHelper and resolve them with valueOfKey.
 */
package pt.pse.psemobilitypanel.app.business.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

enum class ApplicationAuthorizationStatusAppEnum(val value: Int) : EnumValueBase {
    allowed(0),
    notDetermined(1),
    denied(2);

    override fun toString(): String {
        return this.name;
    }

    @Throws(JSONException::class)
    fun toJson(json: JSONObject, key: String) {
        json.put(key, this.name);
    }

    companion object {

        fun toJsonArray(enumArray: List<ApplicationAuthorizationStatusAppEnum>) : JSONArray {
            val jsonArray = JSONArray()
            enumArray.forEach {
                jsonArray.put(it.name);
            }
            return jsonArray;
        }

        fun fromJsonArray(jsonObject : JSONObject, key: String) : List<ApplicationAuthorizationStatusAppEnum>? {
            // Strings that match no constant are dropped by mapNotNull, so ["allowed","x"] reads
            // as [allowed]. The result is null only when JsonHelper returns null.
            return JsonHelper.parseStringList(jsonObject, key)?.mapNotNull { valueOfKey(it) }
        }

        fun fromJson(jsonKey : JSONObject, key: String) : ApplicationAuthorizationStatusAppEnum? {
            return valueOfKey(JsonHelper.parseString(jsonKey, key));
        }

        /**
         * Matching is exact and case-sensitive, so "Allowed" returns null; unknown names give null
         * rather than throwing as valueOf would.
         */
        fun valueOfKey(value: String): ApplicationAuthorizationStatusAppEnum? {
            return enumValues<ApplicationAuthorizationStatusAppEnum>().firstOrNull { it.name == value };
        }

        @Throws(JSONException::class)
        fun putJsonArray(jsonObject : JSONObject,  key: String, enumArray: List<ApplicationAuthorizationStatusAppEnum>) {
            jsonObject.put(key, ApplicationAuthorizationStatusAppEnum.toJsonArray(enumArray));
        }
    }
}
