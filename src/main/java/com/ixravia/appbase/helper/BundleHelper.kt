/*
 * Reads and writes typed values in an Android Bundle, pairing each put overload with a getter for
 * the same Bundle type. Every getter first checks hasKey, so an absent key gives a fixed fallback.
 * For the plain getters that is zero, false, an empty string or a null char; for the Nullable,
 * list and object getters it is null. Some put variants skip the write on null while others store
 * null under the key, and that decides whether a later hasKey sees the key.
 */
package com.ixravia.appbase.helper

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import java.text.ParseException
import java.util.Date
import java.util.UUID

object BundleHelper {

    /**
     * Every getter relies on this check, and it is also true when the key is present but maps to
     * null.
     */
    fun hasKey(item: Bundle, key: String): Boolean {
        return item.containsKey(key)
    }

    /**
     * Returns an empty string both when the key is absent and when a null string was stored under
     * it.
     */
    fun getString(item: Bundle, key: String): String {
        val str = if (hasKey(item, key)) {
            item.getString(key)
        } else null

        return str ?: ""
    }

    fun getNullableString(item: Bundle, key: String): String? {
        return if (hasKey(item, key)) {
            item.getString(key)
        } else null
    }

    fun getDouble(item: Bundle, key: String): Double {
        return if (hasKey(item, key)) {
            item.getDouble(key)
        } else 0.0
    }

    fun getFloat(item: Bundle, key: String): Float {
        return if (hasKey(item, key)) {
            item.getFloat(key)
        } else 0f
    }

    fun getBoolean(item: Bundle, key: String): Boolean {
        return if (hasKey(item, key)) {
            item.getBoolean(key)
        } else false
    }

    fun getInt(item: Bundle, key: String): Int {
        return if (hasKey(item, key)) {
            item.getInt(key)
        } else 0
    }

    fun getIntList(item: Bundle, key: String): List<Int>? {
        return if (hasKey(item, key)) {
            item.getIntegerArrayList(key)
        } else null
    }

    /**
     * Copies the stored LongArray one element at a time into a new list; an absent key gives null
     * rather than an empty list.
     */
    fun getNullableLongList(item: Bundle, key: String): List<Long?>? {
        return if (hasKey(item, key)) {
            val retList = ArrayList<Long?>()
            val longArr = item.getLongArray(key)
            for (long in longArr!!) {
                retList.add(long)
            }
            retList
        } else null
    }

    fun getLongList(item: Bundle, key: String): List<Long>? {
        return if (hasKey(item, key)) {
            val retList = ArrayList<Long>()
            val longArr = item.getLongArray(key)
            for (long in longArr!!) {
                retList.add(long)
            }
            retList
        } else null
    }


    fun getLong(item: Bundle, key: String): Long {
        return if (hasKey(item, key)) {
            item.getLong(key)
        } else 0
    }

    fun getBinary(item: Bundle, key: String): ByteArray? {
        return if (hasKey(item, key)) {
            item.getByteArray(key)
        } else null
    }

    /**
     * Reads the char stored by put(Char).
     */
    fun getChar(item: Bundle, key: String): Char {
        return if (hasKey(item, key)) {
            item.getChar(key)
        } else '\u0000'
    }

    /**
     * Parses the string written by put(UUID); a string not in UUID form makes UUID.fromString
     * throw IllegalArgumentException.
     */
    fun getUUID(item: Bundle, key: String): UUID? {
        return if (hasKey(item, key)) {
            UUID.fromString(item.getString(key))
        } else null
    }

    fun getStringList(item: Bundle, key: String): List<String>? {
        return if (hasKey(item, key)) {
            item.getStringArrayList(key)
        } else null
    }

    /**
     * Unlike getInt, this tells an absent key from a stored zero: after put(bundle, "n", 0) it
     * returns 0, while for a missing "n" it returns null and getInt would return 0 in both cases.
     */
    fun getNullableInt(item: Bundle, key: String): Int? {
        return if (hasKey(item, key)) {
            item.getInt(key)
        } else null
    }

    fun getNullableBoolean(item: Bundle, key: String): Boolean? {
        return if (hasKey(item, key)) {
            item.getBoolean(key)
        } else null
    }

    fun getNullableLong(item: Bundle, key: String): Long? {
        return if (hasKey(item, key)) {
            item.getLong(key)
        } else null
    }

    fun getNullableFloat(item: Bundle, key: String): Float? {
        return if (hasKey(item, key)) {
            item.getFloat(key)
        } else null
    }

    fun getNullableDouble(item: Bundle, key: String): Double? {
        return if (hasKey(item, key)) {
            item.getDouble(key)
        } else null
    }

    fun getNullableChar(item: Bundle, key: String): Char {
        return (if (hasKey(item, key)) {
            item.getChar(key)
        } else null)!!
    }

    /**
     * Reads through getString, so an absent key becomes an empty string and is skipped; a string
     * that DateHelper.defaultDateFormat cannot parse is swallowed and also gives null.
     */
    fun getDate(item: Bundle, key: String): Date? {
        var date: Date? = null
        try {
            val string = getString(item, key)
            if (string.isNotEmpty()) {
                date = DateHelper.defaultDateFormat.parse(string)
            }
        } catch (ignored: ParseException) {
        }

        return date
    }

    fun <TParcelable : Parcelable> getParcelable(item: Bundle, key: String): TParcelable? {
        return if (hasKey(item, key)) {
            item.getParcelable<TParcelable>(key)
        } else null
    }

    fun getSerializable(item: Bundle, key: String): Serializable? {
        return if (hasKey(item, key)) {
            item.getSerializable(key)
        } else null
    }

    /**
     * Inline and reified so that enumValueOf can resolve T at the call site. It rebuilds the list
     * from the names stored by putEnumArray, and a name with no matching constant in T makes
     * enumValueOf throw. If a null list was stored, the key is present but the result is null.
     */
    inline fun <reified T : Enum<T>> getEnumArray(bundle: Bundle, key: String): List<T>? {
        return if(hasKey(bundle, key)) {
            bundle.getStringArray(key)?.map { enumValueOf<T>(it) }
        } else null
    }

    //Put Functions
    fun put(bundle: Bundle, key: String, value: String) {
        bundle.putString(key, value)
    }

    fun put(bundle: Bundle, key: String, value: Int){
        bundle.putInt(key, value)
    }

    fun putIntList(bundle: Bundle, key: String, value: List<Int>?){
        if (value != null) {
            // putIntegerArrayList takes an ArrayList, so the list is copied; a null list writes
            // nothing and leaves the key absent.
            bundle.putIntegerArrayList(key, ArrayList(value))
        }
    }

    fun put(bundle: Bundle, key: String, value: Long){
        bundle.putLong(key, value)
    }

    fun put(bundle: Bundle, key: String, value: Boolean){
        bundle.putBoolean(key, value)
    }

    fun put(bundle: Bundle, key: String, value: ByteArray){
        bundle.putByteArray(key, value)
    }

    fun put(bundle: Bundle, key: String, value: Char){
        bundle.putChar(key, value)
    }

    fun put(bundle: Bundle, key: String, value: Double?) {
        // A null Double leaves the key absent, so getDouble later returns 0.0 and
        // getNullableDouble returns null.
        if (value != null)
            bundle.putDouble(key, value)
    }

    fun put(bundle: Bundle, key: String, value: UUID){
        // Stored in its string form so that getUUID can parse it back.
        bundle.putString(key, value.toString())
    }

    /**
     * Copies the list into a LongArray; a null list still calls putLongArray with null, so the key
     * becomes present but maps to null.
     */
    fun put(bundle: Bundle, key: String, value: List<Long>?){
        var longArr: LongArray? = null

        if (value != null) {
            longArr = LongArray(value.size)
            for (i in value.indices){
                longArr[i] = value[i]
            }
        }

        bundle.putLongArray(key, longArr)
    }

    fun <T: Enum<T>> putEnumArray(bundle: Bundle, key: String, value: List<T>?){
        // Stores the constants by name for getEnumArray; a null list stores a null array under the
        // key.
        val dataToAdd = value?.map { it.name }?.toTypedArray()
        bundle.putStringArray(key, dataToAdd)
    }

    fun putStringList(bundle: Bundle, key: String, value: List<String>?) {
        // Copied into an ArrayList because putStringArrayList requires one; null stores a null
        // value, so hasKey becomes true for that key.
        bundle.putStringArrayList(key, value?.let { ArrayList(it) })
    }

    fun put(bundle: Bundle, key: String, value: Float) {
        bundle.putFloat(key, value)
    }

    fun <TParcelable: Parcelable> put(bundle: Bundle, key: String, value: TParcelable) {
        bundle.putParcelable(key, value)
    }

    fun put(bundle: Bundle, key: String, value: Serializable?) {
        // A null value leaves the key absent instead of storing null.
        if (value != null)
            bundle.putSerializable(key, value)
    }

}
