package com.ixravia.appbase.helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Ends the first half of a flip: hides the front, then turns the back in over the second half.
 */
class FlipAnimationListener(
    private val front: View,
    private val back: View,
    private val duration: Int,
    private val animationFinishedListener: AnimatorListenerAdapter,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        front.visibility = View.GONE
        back.visibility = View.VISIBLE
        back.rotationY = -90f
        back.animate()
            .rotationY(0f)
            .setDuration((duration / 2).toLong())
            .setListener(animationFinishedListener)
    }
}
