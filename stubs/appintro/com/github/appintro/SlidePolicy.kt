// Stand-in for AppIntro (com.github.appintro), which no registry reachable here serves.
package com.github.appintro

/**
 * A slide that can keep the user on it until its condition holds.
 */
interface SlidePolicy {
    fun isPolicyRespected(): Boolean
    fun onUserIllegallyRequestedNextPage()
}
