/*
 * Turns each byte into two uppercase hex digits, high nibble first, so the output is twice the
 * input length.
 */
package com.ixravia.appbase.extension

private val HEX_CHARS = "0123456789ABCDEF".toCharArray()

fun ByteArray.toHex(): String {
  val result = StringBuffer()

  forEach {
    val octet = it.toInt()
    // The mask keeps negative bytes in 0..15, e.g. -1 gives F.
    val firstIndex = (octet and 0xF0).ushr(4)
    val secondIndex = octet and 0x0F
    result.append(HEX_CHARS[firstIndex])
    result.append(HEX_CHARS[secondIndex])
  }

  return result.toString()
}
