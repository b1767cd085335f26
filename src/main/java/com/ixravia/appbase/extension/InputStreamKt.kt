package com.ixravia.appbase.extension

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

/**
 * A way to jump in a couple of lines, reads the input stream into a string based on the charset provided
 */
fun InputStream.readStringAndClose(charset: Charset = Charsets.UTF_8): String {
  val inputStreamReader = InputStreamReader(this, charset)
  val bufferedReader = BufferedReader(inputStreamReader, DEFAULT_BUFFER_SIZE)

  // use closes the reader, and this stream with it, even when reading throws.
  return bufferedReader.use {
    return bufferedReader.readText()
  }
}

/**
 * A way to jump in a couple of lines, reads the input stream into a String Array based on the charset provided
 * Useful for CSV files
 */
fun InputStream.readListAndClose(charset: Charset = Charsets.UTF_8): List<String> {
  val inputStreamReader = InputStreamReader(this, charset)
  val bufferedReader = BufferedReader(inputStreamReader, DEFAULT_BUFFER_SIZE)

  return bufferedReader.use {
    return bufferedReader.readLines()
  }
}
