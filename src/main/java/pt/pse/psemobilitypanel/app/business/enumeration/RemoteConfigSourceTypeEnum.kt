/*
 * Maps an int to a source type; fromInt falls back to SOURCE_STATIC for any unmatched value, such
 * as 5.
 */
package pt.pse.psemobilitypanel.app.business.enumeration

enum class RemoteConfigSourceTypeEnum(val value: Int) {


    SOURCE_STATIC (0),


    SOURCE_DEFAULT(1),


    SOURCE_REMOTE(2);

    companion object {
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: SOURCE_STATIC
    }
}
