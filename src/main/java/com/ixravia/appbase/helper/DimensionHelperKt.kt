@file:JvmName("DimensionHelperKt")

package com.ixravia.appbase.helper

import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * Converts the raw DP value into a systems pixel value (from a screen density).
 *
 * @param metrics the [DisplayMetrics] to use for generating the pixels
 * @return the pixels based on screen density
 */
@JvmOverloads
fun Number.dpToPx(metrics: DisplayMetrics = Resources.getSystem().displayMetrics) : Float = this.toFloat() * metrics.density

/**
 * Converts the raw DP value into a systems integer pixel value (from a screen density, truncated
 * to an integer).
 *
 * @param metrics the [DisplayMetrics] to use for generating the pixels
 * @return the pixels based on screen density
 */
@JvmOverloads
fun Number.dp(metrics: DisplayMetrics = Resources.getSystem().displayMetrics) : Int = (this.toInt() * metrics.density).toInt()

/**
 * Converts the raw SP value into a systems pixel value (from a scaled screen density).
 *
 * @param metrics the [DisplayMetrics] to use for generating the pixels
 * @return the pixels based on screen density
 */
@JvmOverloads
fun Number.spToPx(metrics: DisplayMetrics = Resources.getSystem().displayMetrics) : Float = this.toFloat() * metrics.scaledDensity
