/*
 * Runs a block on a preferences editor, then saves the changes asynchronously with apply.
 */
package com.ixravia.appbase.helper

import android.annotation.SuppressLint
import android.content.SharedPreferences

@SuppressLint("ApplySharedPref")
inline fun SharedPreferences.edit(func: SharedPreferences.Editor.() -> Unit) {
    edit()!!.apply {
        func()
        apply()
    }
}
