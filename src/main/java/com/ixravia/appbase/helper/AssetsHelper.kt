/*
 * Loads asset typefaces once per path into a process-wide cache and applies a typeface to every
 * TextView in a view tree.
 */
package com.ixravia.appbase.helper

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.HashMap

object AssetsHelper {
    const val ROBOTO_LIGHT: String = "fonts/Roboto-Light.ttf"

    private val fonts = HashMap<String, Typeface?>()

    fun getTypeFace(context: Context, fontPath: String): Typeface? {
        // A path is loaded only on its first request; later calls return the cached instance.
        if (!fonts.containsKey(fontPath)) {
            val font = Typeface.createFromAsset(context.assets, fontPath)
            fonts[fontPath] = font
        }

        return fonts[fontPath]
    }

    /**
     * Recurses through ViewGroups. Only TextView leaves, Buttons included, receive the font; other
     * views are left unchanged.
     */
    fun setFont(view: View, font: Typeface) {
        if (view is ViewGroup) {
            for (i in 0..<view.childCount) {
                setFont(view.getChildAt(i), font)
            }
            return //saving execution time
        }

        if (view is TextView) {
            view.setTypeface(font)
        }
    }
}
