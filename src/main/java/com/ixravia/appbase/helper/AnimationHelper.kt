/*
 * Holds stateless animation helpers. The fragment methods replace a container's fragment with a
 * slide and add the transaction to the back stack, so back reverses it. The view methods start
 * ViewPropertyAnimator animations that run on the next frame and pass their events to
 * FlipAnimationListener or BottomAnimationListener.
 */
package com.ixravia.appbase.helper

import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.ixravia.appbase.R

class AnimationHelper {
    companion object {
        fun animateFragmentFromRight(
            activity: AppCompatActivity, containerId: Int, fragment: Fragment,
        ) {
            val fm = activity.getSupportFragmentManager()
            val ft = fm.beginTransaction()
            // setCustomAnimations comes before replace because it applies only to operations added
            // after it. commit schedules the transaction rather than running it at once.
            ft.
                addToBackStack(null).
                setCustomAnimations(R.animator.enter_from_right, R.animator.exit_from_left).
                replace(containerId, fragment).
                commit()
        }

        fun animateFragmentFromLeft(
            activity: AppCompatActivity, containerId: Int, fragment: Fragment,
        ) {
            val fm = activity.getSupportFragmentManager()
            val ft = fm.beginTransaction()
            ft.
                addToBackStack(null).
                setCustomAnimations(R.animator.enter_from_left, R.animator.exit_from_right).
                replace(containerId, fragment).
                commit()
        }

        fun flipToCenter(
            front: View, back: View,
            duration: Int, animationFinishedListener: AnimatorListenerAdapter,
        ) {
            val frontAnimator = front.animate()
            frontAnimator.setStartDelay(0)
            frontAnimator.alpha(1f)
            frontAnimator.rotationY(90f)
            frontAnimator.scaleX(3f)
            frontAnimator.scaleY(3f)
            // Translation targets are offsets from the layout position, so a view with no prior
            // translation ends at x 370 and y 602, wherever it started.
            frontAnimator.translationX(370 - front.x)
            frontAnimator.translationY(602 - front.y)
            // This is the front's half of the turn, to 90 degrees; integer division makes a
            // duration of 601 give 300 ms here.
            frontAnimator.setDuration((duration / 2).toLong())
            frontAnimator.setListener(
                FlipAnimationListener(
                    front,
                    back,
                    duration,
                    animationFinishedListener
                )
            )
        }

        fun animateToBottom(
            view: View, duration: Int,
        ) {
            val animator = view.animate()
            // The offset is measured from the layout position, not added to the current
            // translation.
            animator.translationY(700f)
            animator.setDuration(duration.toLong())
            animator.setListener(BottomAnimationListener(view))
        }
    }
}
