/*
 * Base64 conversion without line breaks, so encoded text stays on one line.
 */
package com.ixravia.appbase.helper

import android.util.Base64

object Base64Helper {

    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun decode(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)
}
