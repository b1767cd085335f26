/*
 * Intro slide showing a fixed loading layout, where moving to the next slide can be blocked.
 * newInstance packs the title, description and background drawable into a SliderPage bundle that
 * becomes the arguments for AppIntroBaseFragment. The owner supplies two lambdas:
 * isPolicyRespected asks the first one whether the user may move on, and a refused attempt runs
 * the second.
 */
package pt.pse.psemobilitypanel.app.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.annotation.DrawableRes

import com.github.appintro.AppIntroBaseFragment
import com.github.appintro.SlidePolicy
import com.github.appintro.model.SliderPage

import pt.pse.psemobilitypanel.app.R

class IntroLoadingFragment : AppIntroBaseFragment(), SlidePolicy {

    companion object {
        const val TAG = "IntroLoadingFragment"

        fun newInstance(
            title: CharSequence?,
            description: CharSequence?,
            @DrawableRes backgroundDrawable: Int,
        ): IntroLoadingFragment {
            // Every field except title, description and backgroundDrawable is 0, so the image and
            // colors are left unset.
            val sliderPage = SliderPage(
                title = title,
                description = description,
                imageDrawable = 0,
                backgroundColor = 0,
                titleColor = 0,
                descriptionColor = 0,
                backgroundColorRes = 0,
                titleColorRes = 0,
                backgroundDrawable = backgroundDrawable
            )

            return IntroLoadingFragment().apply {
                arguments = sliderPage.toBundle()
            }
        }
    }

    var isPolicyConditionFulfilled: (() -> Boolean)? = null
    var onUserIllegallyRequestedNextPageAction: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_intro_loading
    }

    override fun isPolicyRespected(): Boolean {
        // With no lambda set, the slide never blocks, because null falls back to true.
        return isPolicyConditionFulfilled?.invoke() ?: true
    }

    override fun onUserIllegallyRequestedNextPage() {
        onUserIllegallyRequestedNextPageAction?.invoke()
    }

}
