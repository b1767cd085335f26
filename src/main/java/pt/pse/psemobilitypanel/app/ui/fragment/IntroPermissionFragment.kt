/*
 * Intro slide with an action button and a progress overlay, gated by a policy check the caller
 * supplies. newInstance stores the slide's look as a SliderPage bundle, and the holder sets
 * buttonText and the lambdas. onViewCreated finds the views and wires the button to
 * onButtonAction. showProgress and hideProgress then swap between the progress container and the
 * image, description and button.
 */
package pt.pse.psemobilitypanel.app.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.github.appintro.AppIntroBaseFragment
import com.github.appintro.SlidePolicy
import com.github.appintro.model.SliderPage

import pt.pse.psemobilitypanel.app.R

class IntroPermissionFragment : AppIntroBaseFragment(), SlidePolicy {

    companion object {
        const val TAG = "IntroPermissionFragment"

        fun newInstance(
            title: CharSequence? = null,
            description: CharSequence? = null,
            @DrawableRes imageDrawable: Int = 0,
            @ColorRes backgroundColorRes: Int = 0,
            @ColorRes titleColorRes: Int = 0,
            @ColorRes descriptionColorRes: Int = 0,
            @DrawableRes backgroundDrawable: Int = 0
        ): IntroPermissionFragment {
            val sliderPage = SliderPage(
                title = title,
                description = description,
                imageDrawable=imageDrawable,
                backgroundColorRes=backgroundColorRes,
                titleColorRes=titleColorRes,
                descriptionColorRes=descriptionColorRes,
                backgroundDrawable = backgroundDrawable
            )

            return IntroPermissionFragment().apply {
                arguments = sliderPage.toBundle()
            }
        }
    }

    /**
     * Read only once, in onViewCreated, so it must be set before the view is built; later changes
     * do not reach the button.
     */
    var buttonText : CharSequence? = null
    var isPolicyConditionFulfilled: (() -> Boolean)? = null
    var onUserIllegallyRequestedNextPageAction: (() -> Unit)? = null
    var onButtonAction: (() -> Unit)? = null

    private var progressView : View? = null
    private var button: Button? = null
    private var imageView : View? = null
    private var textView : View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup returns null if the id is absent from the layout, and the ?. calls below
        // then skip that view.
        progressView = requireView().findViewById(R.id.progress_bar_container)
        button = requireView().findViewById(R.id.button_action)
        imageView = requireView().findViewById(R.id.image)
        textView = requireView().findViewById(R.id.description)

        button?.text = buttonText

        // The listener reads onButtonAction at click time, so the lambda may be set or replaced
        // after the view exists.
        button?.setOnClickListener {
            onButtonAction?.invoke()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_intro_permission
    }

    override fun isPolicyRespected(): Boolean {
        // A null check lets the user move on freely.
        return isPolicyConditionFulfilled?.invoke() ?: true
    }

    override fun onUserIllegallyRequestedNextPage() {
        onUserIllegallyRequestedNextPageAction?.invoke()
    }

    /**
     * Before onViewCreated every view field is null, so this method and hideProgress do nothing.
     * INVISIBLE keeps the space of the hidden views, so the layout does not shift.
     */
    fun showProgress(){
        progressView?.visibility = View.VISIBLE
        button?.visibility = View.INVISIBLE
        imageView?.visibility = View.INVISIBLE
        textView?.visibility = View.INVISIBLE
    }

    fun hideProgress(){
        // The container is set to GONE rather than INVISIBLE, so it takes no space while the
        // content is shown.
        progressView?.visibility = View.GONE
        button?.visibility = View.VISIBLE
        imageView?.visibility = View.VISIBLE
        textView?.visibility = View.VISIBLE
    }
}
