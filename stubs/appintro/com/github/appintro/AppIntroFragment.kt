// Stand-in for AppIntro (com.github.appintro), which no registry reachable here serves.
package com.github.appintro

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.appintro.model.SliderPage

/**
 * The plain slide: title, image and description, one above the other.
 */
class AppIntroFragment : AppIntroBaseFragment() {

    companion object {
        fun createInstance(
            title: CharSequence? = null,
            description: CharSequence? = null,
            imageDrawable: Int = 0,
            backgroundColorRes: Int = 0,
            titleColorRes: Int = 0,
            descriptionColorRes: Int = 0,
            backgroundDrawable: Int = 0,
        ) = AppIntroFragment().apply {
            arguments = SliderPage(
                title = title, description = description, imageDrawable = imageDrawable,
                backgroundColorRes = backgroundColorRes, titleColorRes = titleColorRes,
                descriptionColorRes = descriptionColorRes, backgroundDrawable = backgroundDrawable,
            ).toBundle()
        }
    }

    /**
     * Returns 0 here, and onCreateView builds the views in code instead, unlike AppIntro, whose
     * AppIntroFragment inflates its own layout resource.
     */
    override fun getLayoutId(): Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        fun id(name: String) = resources.getIdentifier(name, "id", context.packageName)
        return LinearLayout(context).apply {
            id = id("main")
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply { id = id("title"); textSize = 24f; gravity = Gravity.CENTER })
            addView(ImageView(context).apply { id = id("image") }, LinearLayout.LayoutParams(160, 160))
            addView(TextView(context).apply { id = id("description"); textSize = 16f; gravity = Gravity.CENTER })
        }
    }
}
