/*
 * Declares two position providers, Local and Service, with JSON read and write helpers that store
 * each constant by its name.
 */
package pt.pse.psemobilitypanel.app.business.enumeration

import com.ixravia.appbase.base.EnumValueBase
import com.ixravia.appbase.helper.JsonHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

enum class PositionProviderAppEnum(val value: Int) : EnumValueBase {
    Local(0),
    Service(1);

    override fun toString(): String {
        return this.name;
    }

    @Throws(JSONException::class)
    fun toJson(json: JSONObject, key: String) {
        // Writes the name, so Service is stored as "Service" and reads back through fromJson; the
        // int 1 never appears in the JSON.
        json.put(key, this.name);
    }

    companion object {

        fun toJsonArray(enumArray: List<PositionProviderAppEnum>) : JSONArray {
            val jsonArray = JSONArray()
            enumArray.forEach {
                jsonArray.put(it.name);
            }
            return jsonArray;
        }

        fun fromJsonArray(jsonObject : JSONObject, key: String) : List<PositionProviderAppEnum>? {
            return JsonHelper.parseStringList(jsonObject, key)?.mapNotNull { valueOfKey(it) }
        }

        fun fromJson(jsonKey : JSONObject, key: String) : PositionProviderAppEnum? {
            // Yields null when the stored string is neither "Local" nor "Service", so callers must
            // handle that case.
            return valueOfKey(JsonHelper.parseString(jsonKey, key));
        }

        fun valueOfKey(value: String): PositionProviderAppEnum? {
            return enumValues<PositionProviderAppEnum>().firstOrNull { it.name == value };
        }

        @Throws(JSONException::class)
        fun putJsonArray(jsonObject : JSONObject,  key: String, enumArray: List<PositionProviderAppEnum>) {
            // JSONObject.put replaces any existing entry under key with the new array.
            jsonObject.put(key, PositionProviderAppEnum.toJsonArray(enumArray));
        }
    }
}
