/*
 * Converts color strings to ARGB ints and tints a drawable with a color resource, wrapping and
 * mutating it first so the tint doesn't reach other drawables sharing its state.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.graphics.drawable.DrawableCompat

object ColorHelper {

    fun parse(color: String): Int {
        // Unreadable strings throw IllegalArgumentException.
        return Color.parseColor(color)
    }

    fun tintDrawable(context: Context, drawable: Drawable, @ColorRes colorResX: Int, theme: Resources.Theme? = null): Drawable {
        val wrappedDrawable = DrawableCompat.wrap(drawable)

        DrawableCompat.setTint(
            wrappedDrawable.mutate(),
            getColor(context, colorResX, theme)
        )

        return wrappedDrawable
    }
}
