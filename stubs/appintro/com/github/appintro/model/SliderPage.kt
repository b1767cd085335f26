// Stand-in for AppIntro (com.github.appintro), which no registry reachable here serves.
package com.github.appintro.model

import android.os.Bundle

/**
 * The texts, image and colours of one slide, handed to the slide fragment as its arguments.
 */
class SliderPage(
    val title: CharSequence? = null,
    val description: CharSequence? = null,
    val imageDrawable: Int = 0,
    val backgroundColor: Int = 0,
    val titleColor: Int = 0,
    val descriptionColor: Int = 0,
    val backgroundColorRes: Int = 0,
    val titleColorRes: Int = 0,
    val descriptionColorRes: Int = 0,
    val backgroundDrawable: Int = 0,
) {
    /**
     * The bundle carries no title or description typeface, because this stub's SliderPage has no
     * typeface fields, unlike AppIntro's SliderPage, which holds both typefaces and their font
     * resources.
     */
    fun toBundle() = Bundle().apply {
        putCharSequence(ARG_TITLE, title)
        putCharSequence(ARG_DESCRIPTION, description)
        putInt(ARG_IMAGE, imageDrawable)
        putInt(ARG_BACKGROUND_COLOR, backgroundColor)
        putInt(ARG_TITLE_COLOR, titleColor)
        putInt(ARG_DESCRIPTION_COLOR, descriptionColor)
        putInt(ARG_BACKGROUND_COLOR_RES, backgroundColorRes)
        putInt(ARG_TITLE_COLOR_RES, titleColorRes)
        putInt(ARG_DESCRIPTION_COLOR_RES, descriptionColorRes)
        putInt(ARG_BACKGROUND_DRAWABLE, backgroundDrawable)
    }

    companion object {
        const val ARG_TITLE = "title"
        const val ARG_DESCRIPTION = "description"
        const val ARG_IMAGE = "image"
        const val ARG_BACKGROUND_COLOR = "background_color"
        const val ARG_TITLE_COLOR = "title_color"
        const val ARG_DESCRIPTION_COLOR = "description_color"
        const val ARG_BACKGROUND_COLOR_RES = "background_color_res"
        const val ARG_TITLE_COLOR_RES = "title_color_res"
        const val ARG_DESCRIPTION_COLOR_RES = "description_color_res"
        const val ARG_BACKGROUND_DRAWABLE = "background_drawable"
    }
}
