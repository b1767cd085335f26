package com.ixravia.appbase.extension

import java.text.MessageFormat
import java.text.Normalizer
import java.util.Locale

/**
 * Matches a character followed by an uppercase letter, so a separator goes between them: userName
 * becomes user_Name before the case change.
 */
private const val CASE_REGULAR_EXPRESSION = "(.)(\\p{Upper})"
private const val HEX_CHARS = "0123456789ABCDEF"

/**
 * Transforms a string into a byte array
 */
fun String.hexStringToByteArray(): ByteArray {
  // Digits must be uppercase, as in HEX_CHARS. An odd length makes this[i + 1] throw on the last
  // pair.
  val result = ByteArray(length / 2)
  for (i in 0 until length step 2) {
    val firstIndex = HEX_CHARS.indexOf(this[i]);
    val secondIndex = HEX_CHARS.indexOf(this[i + 1]);

    // Example: "A5" gives 10 shl 4 or 5 = 165, which is stored as byte -91.
    val octet = firstIndex.shl(4).or(secondIndex)
    // i shr 1 maps each two-character pair to its byte index.
    result.set(i.shr(1), octet.toByte())
  }

  return result
}

/**
 * Normalizes a string, decomposing accented characters and removing every non ASCII character
 * Example: Crème brûlée -> Creme brulee
 */
fun String.normalize(): String {
  val normalizedTemp = Normalizer.normalize(this, Normalizer.Form.NFD)
  // After NFD, accents are separate combining marks, and this removes them.
  return normalizedTemp.replace("[^\\p{ASCII}]".toRegex(), "")
}

/**
 * Returns the name in camelCase form
 * Example: UserName -> userName
 */
fun String.getCamelCaseName(name: String): String {
  // Uses name, not the receiver. An empty name throws here.
  val firstLetter = name.substring(0, 1)
  return String.format("%s%s", firstLetter.lowercase(Locale.getDefault()), name.substring(1))
}

/**
 * Returns the name in snake_case form
 * Example: userName -> user_name
 */
fun String.getSnakeCaseName(name: String): String =
  Regex(CASE_REGULAR_EXPRESSION).replace(name, "$1_$2").lowercase(Locale.getDefault())

/**
 * Returns the name in SCREAMING_SNAKE_CASE form
 * Example: userName -> USER_NAME
 */
fun String.getScreamingSnakeCaseName(name: String): String =
  Regex(CASE_REGULAR_EXPRESSION).replace(name, "$1_$2").uppercase(Locale.getDefault())

/**
 * Returns the name in PascalCase form
 * Example: userName -> UserName
 */
fun String.getPascalCaseName(name: String): String {
  val firstLetter = name.substring(0, 1)
  // Spaces are removed only after the first letter is uppercased.
  return String.format("%s%s", firstLetter.uppercase(Locale.getDefault()), name.substring(1))
    .replace(" ", "")
}

/**
 * Returns the name in human readable form
 * Example: userName -> user Name
 */
fun String.getHumanizedName(name: String): String =
  Regex(CASE_REGULAR_EXPRESSION).replace(name, "$1 $2")

/**
 * Wrapper to format a string with parameters using MessageFormat
 * Example: "".format("A {0} is very cool !", value)
 */
fun String.format(string: String, vararg arguments: Any): String = MessageFormat.format(string, *arguments)

/**
 * Capitalize an string based on a locale for the first character word
 * Example: capitalize("hello") -> "Hello"
 */
 fun String.capitalize(locale: Locale): String {
  // Only a leading lowercase character changes. Empty strings come back unchanged.
  return if (isNotEmpty() && this[0].isLowerCase()) {
    this.substring(0, 1).uppercase(locale) + this.substring(1)
  } else {
    this
  }
}

/**
 * The range check keeps index + 1 inside string before both surrogates are read.
 */
fun String.validSurrogatePairAt(string: CharSequence, index: Int) =
  index in 0..string.length - 2 && Character.isHighSurrogate(string[index]) &&
      Character.isLowSurrogate(string[index + 1])
