package com.ixravia.appbase.extension

import java.util.LinkedHashMap

/**
 * Math extension function to retrieve the mode of a list of items
 * @return The mode item of the list
 */
fun <T> mode(list: List<T>): T {
  // LinkedHashMap keeps first-seen order, which is what settles ties.
  val counts = LinkedHashMap<T, Int>()
  for (item in list) {
    // Example: [a, b, a] counts a=2 and b=1, so a is returned.
    counts[item] = (counts[item] ?: 0) + 1
  }
  // On ties the first item counted wins; an empty list throws NoSuchElementException
  return counts.entries.maxBy { it.value }.key
}
