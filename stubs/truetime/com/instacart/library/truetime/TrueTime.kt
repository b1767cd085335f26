// Stand-in for TrueTime (com.instacart.library.truetime), which no registry reachable here
// serves. Its NTP servers cannot be reached here, so once initialised it gives the device clock.
package com.instacart.library.truetime

import java.util.Date

class TrueTime private constructor() {

    companion object {
        private val instance = TrueTime()

        @Volatile
        private var initialized = false

        @JvmStatic
        fun build(): TrueTime = instance

        @JvmStatic
        fun isInitialized(): Boolean = initialized

        /**
         * Throws, as the library does, when called before initialize().
         */
        @JvmStatic
        fun now(): Date {
            if (!initialized) throw IllegalStateException("You need to call init() on TrueTime at least once.")
            return Date()
        }
    }

    fun initialize() {
        initialized = true
    }
}
