package com.ixravia.appbase.extension

import java.io.File

/**
 * Returns the composite String of the file's absolute path and the lastModified property
 * Useful for naming a thumbnail cache, for example
 */
fun String.uniqueIdentifier(): String {
  val file = File(this)
  // lastModified is 0 for a missing file, so the identifier then ends in 0.
  return file.absolutePath + file.lastModified()
}
