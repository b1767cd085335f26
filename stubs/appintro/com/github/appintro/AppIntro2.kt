// Stand-in for AppIntro (com.github.appintro), which no registry reachable here serves.
package com.github.appintro

import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

/**
 * Shows the added slides one at a time with a next / done button. A slide that is a SlidePolicy
 * keeps the user until its policy holds; the permissions given to askForPermissions for a slide
 * are asked when the user leaves it.
 */
abstract class AppIntro2 : AppCompatActivity() {

    private class PermissionRequest(val permissions: Array<String>, val required: Boolean)

    private val slides = mutableListOf<Fragment>()
    private val permissionRequests = HashMap<Int, PermissionRequest>()
    private var currentIndex = 0
    private var systemBackButtonLocked = false
    private var swipeLocked = false
    private var skipButtonEnabled = true
    private val containerId = View.generateViewId()
    private lateinit var nextButton: Button

    val currentSlide: Fragment? get() = slides.getOrNull(currentIndex)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nextButton = Button(this).apply {
            text = "Seguinte"
            setOnClickListener { goToNextSlide(currentIndex == slides.size - 1) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(FrameLayout(this@AppIntro2).apply { id = containerId },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(nextButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
        val transaction = supportFragmentManager.beginTransaction().add(containerId, fragment)
        if (slides.size - 1 != currentIndex) transaction.hide(fragment)
        transaction.commitNowAllowingStateLoss()
        updateButton()
    }

    /**
     * slideNumber counts from 1, as the slides were added.
     */
    fun askForPermissions(permissions: Array<String>, slideNumber: Int, required: Boolean = true) {
        permissionRequests[slideNumber] = PermissionRequest(permissions, required)
    }

    fun goToNextSlide(isLastSlide: Boolean = currentIndex == slides.size - 1) {
        val slide = currentSlide ?: return
        if (slide is SlidePolicy && !slide.isPolicyRespected()) {
            slide.onUserIllegallyRequestedNextPage()
            return
        }
        val request = permissionRequests[currentIndex + 1]
        if (request != null && request.permissions.any { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(this, request.permissions, currentIndex + 1)
            return
        }
        advance(isLastSlide)
    }

    private fun advance(isLastSlide: Boolean) {
        if (isLastSlide || currentIndex >= slides.size - 1) {
            onDonePressed(currentSlide)
            return
        }
        supportFragmentManager.beginTransaction()
            .hide(slides[currentIndex])
            .show(slides[currentIndex + 1])
            .commitNowAllowingStateLoss()
        currentIndex++
        updateButton()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val request = permissionRequests[requestCode] ?: return
        // Android cancels a second request made while one is open with empty results: no answer.
        if (grantResults.isEmpty()) return
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        when {
            denied.isEmpty() || !request.required -> advance(currentIndex == slides.size - 1)
            // No rationale to show after a refusal means "don't ask again" was chosen.
            denied.none { ActivityCompat.shouldShowRequestPermissionRationale(this, it) } -> onUserDisabledPermission(denied.first())
            else -> onUserDeniedPermission(denied.first())
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (systemBackButtonLocked) return
        if (currentIndex == 0) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
            return
        }
        supportFragmentManager.beginTransaction()
            .hide(slides[currentIndex])
            .show(slides[currentIndex - 1])
            .commitNowAllowingStateLoss()
        currentIndex--
        updateButton()
    }

    open fun onDonePressed(currentFragment: Fragment?) {}

    open fun onUserDeniedPermission(permissionName: String) {}

    open fun onUserDisabledPermission(permissionName: String) {}

    fun showStatusBar(show: Boolean) {
        if (show) window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Only stores the flag and nothing reads it. This stub has no swipeable pager, so slides
     * change only through the button and Back, unlike AppIntro, where a locked pager ignores
     * swipes.
     */
    fun setSwipeLock(locked: Boolean) {
        swipeLocked = locked
    }

    fun setButtonsEnabled(enabled: Boolean) {
        nextButton.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    fun setSystemBackButtonLocked(locked: Boolean) {
        systemBackButtonLocked = locked
    }

    /**
     * Only stores the flag, and no skip button is ever shown, unlike AppIntro2, which shows or
     * hides its skip button by this setting.
     */
    fun setSkipButtonEnabled(enabled: Boolean) {
        skipButtonEnabled = enabled
    }

    /**
     * Tints the background of this text button, whereas AppIntro2 colours its next-arrow image.
     */
    fun setNextArrowColor(color: Int) {
        nextButton.backgroundTintList = ColorStateList.valueOf(color)
    }

    private fun updateButton() {
        nextButton.text = if (currentIndex == slides.size - 1) "Concluir" else "Seguinte"
    }
}
