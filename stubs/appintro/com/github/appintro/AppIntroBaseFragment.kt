// Stand-in for AppIntro (com.github.appintro), which no registry reachable here serves.
package com.github.appintro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.github.appintro.model.SliderPage

/**
 * A slide: inflates getLayoutId() and fills the views with ids title, description, image and main
 * from the SliderPage in its arguments.
 */
abstract class AppIntroBaseFragment : Fragment() {

    protected abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    /**
     * Colours, texts, the image and the background are applied here, but no typeface is ever set;
     * AppIntro's own slide fragment also applies the title and description typefaces that its
     * SliderPage carries.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: return
        val context = requireContext()
        fun <T : View> find(name: String): T? =
            view.findViewById(resources.getIdentifier(name, "id", context.packageName))

        find<TextView>("title")?.apply {
            text = args.getCharSequence(SliderPage.ARG_TITLE)
            color(args, SliderPage.ARG_TITLE_COLOR, SliderPage.ARG_TITLE_COLOR_RES)?.let { setTextColor(it) }
        }
        find<TextView>("description")?.apply {
            text = args.getCharSequence(SliderPage.ARG_DESCRIPTION)
            color(args, SliderPage.ARG_DESCRIPTION_COLOR, SliderPage.ARG_DESCRIPTION_COLOR_RES)?.let { setTextColor(it) }
        }
        find<ImageView>("image")?.apply {
            val image = args.getInt(SliderPage.ARG_IMAGE)
            if (image != 0) setImageResource(image)
        }
        find<View>("main")?.apply {
            val drawable = args.getInt(SliderPage.ARG_BACKGROUND_DRAWABLE)
            if (drawable != 0) setBackgroundResource(drawable)
            else color(args, SliderPage.ARG_BACKGROUND_COLOR, SliderPage.ARG_BACKGROUND_COLOR_RES)?.let { setBackgroundColor(it) }
        }
    }

    private fun color(args: Bundle, colorKey: String, resKey: String): Int? {
        val res = args.getInt(resKey)
        if (res != 0) return ContextCompat.getColor(requireContext(), res)
        val color = args.getInt(colorKey)
        return if (color != 0) color else null
    }
}
