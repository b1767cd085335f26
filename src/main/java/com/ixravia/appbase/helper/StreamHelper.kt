/*
 * Reads an InputStream into one string or a list of strings, UTF-8 by default, through extensions
 * that close the stream. A null stream gives null or an empty list.
 */
package com.ixravia.appbase.helper

import com.ixravia.appbase.extension.readListAndClose
import com.ixravia.appbase.extension.readStringAndClose

import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

import kotlin.text.Charsets

/**File containing all the helper methods to handle streams
 *
 */

object StreamHelper {
    private val DEFAULT_CHARSET = Charsets.UTF_8

    /**
     * JvmOverloads also lets Java callers omit the charset.
     */
    @JvmOverloads
    @Throws(IOException::class)
    fun inputStreamToString(stream: InputStream?, format: Charset = DEFAULT_CHARSET): String? = stream?.readStringAndClose(format)

    @JvmOverloads
    fun inputStreamToStringList(stream: InputStream?, format: Charset = DEFAULT_CHARSET): List<String> {
      return if (stream != null) stream.readListAndClose(format) else listOf()
    }
}
