/*
 * Wraps one process-wide EventBus and keeps two kinds of state on top of it: a count of
 * initialization steps and per-tag counts of running API calls. Instance methods update these
 * counters and turn their transitions into events through the companion's post helpers. The first
 * call for a tag posts a sticky OnApiCallEvent, the last finish for a tag posts
 * OnApiCallFinishedEvent, and the last finished initialization step posts a sticky
 * OnInitializedEvent. Starts and finishes are expected in pairs per tag, and progress updates are
 * throttled per tag.
 */
package com.ixravia.appbase.helper

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.eventbus.event.OnApiCallEvent
import com.ixravia.appbase.eventbus.event.OnApiCallFinishedEvent
import com.ixravia.appbase.eventbus.event.OnApiCallProgressUpdateEvent
import com.ixravia.appbase.eventbus.event.OnInitializedEvent
import org.greenrobot.eventbus.EventBus

class BusHelper private constructor() {

    companion object {
        private const val DEFAULT_PROGESS_UPDATE_FREQUENCY_IN_MILLIS = 250L
        private const val DEFAULT_TAG = "#DefaultApiCallTag"

        /**
         * Built on first use; installDefaultEventBus also makes this instance the library's
         * default bus, and turning off no-subscriber logging keeps posts that have no listeners
         * silent.
         */
        private val bus: EventBus by lazy {
            EventBus.builder()
                .logNoSubscriberMessages(false).installDefaultEventBus()
        }

        fun post(eventOrAction: Any) {
            return bus.post(eventOrAction)
        }

        fun postSticky(eventOrAction: Any) {
            bus.postSticky(eventOrAction)
        }

        fun removeSticky(eventType: Class<*>) {
            bus.removeStickyEvent(eventType)
        }

        /**
         * EventBus.register throws when the subscriber is already registered, so a repeated call
         * returns early instead.
         */
        fun register(clazz: Any) {
            if (BusHelper.isRegistered(clazz))
                return

            bus.register(clazz)
        }

        fun unregister(clazz: Any) {
            bus.unregister(clazz)
        }

        fun isRegistered(clazz: Any): Boolean {
            return bus.isRegistered(clazz)
        }

        fun getSticky(eventType: Class<*>): Any? {
            return bus.getStickyEvent(eventType)
        }

        /**
         * Returns the posted action so that the caller can keep a reference to it.
         */
        fun sendOnInitializeAction(): InitializeAction {
            val initializeAction = InitializeAction()
            post(initializeAction)

            return initializeAction
        }
    }

    protected val logHelper = LogHelper.getInstance()

    /**
     * Example: two starts raise this to 2; the first onInitialized lowers it to 1 and posts
     * nothing, and the second lowers it to 0 and posts the sticky event.
     */
    private var initializationCount: Int = 0

    private val apiCallCountByTag = HashMap<String, Int>()
    private val apiCallProgressUpdateSentDateByTag = HashMap<String, Long>()

    fun isInitialized(): Boolean {
        // Initialization counts as done once the sticky OnInitializedEvent has been posted, and
        // from then on it stays done.
        return getSticky(OnInitializedEvent::class.java) != null
    }

    fun onInitializationStarted() {
        initializationCount++
    }

    fun onInitialized() {
        initializationCount--

        if (initializationCount == 0) {
            postSticky(OnInitializedEvent())

            logHelper.debug("BusHelper", "OnInitialized Event Sent")
        }
    }

    @JvmOverloads
    fun hasAPICall(tag: String = DEFAULT_TAG): Boolean {
        val callCount = apiCallCountByTag[tag]
        return (callCount ?: 0) > 0
    }

    /**
     * Lets callers pass only a tag, with no action.
     */
    fun onApiCall(tag: String) {
        onApiCall(null, tag)
    }

    @JvmOverloads
    fun onApiCall(action: ActionBase? = null, tag: String = DEFAULT_TAG) {
        // Counts are per tag. Only the first call for a tag posts the sticky event, with the action
        // if one is given.
        var callCount = apiCallCountByTag[tag] ?: 0

        if (callCount == 0) {
            postSticky(OnApiCallEvent(action, tag))

            logHelper.debug("BusHelper", "onApiCall Event Send")
        }

        // Example: for tag "a" the first call posts and stores 1, and a second call stores 2
        // without posting.
        apiCallCountByTag[tag] = ++callCount
        logHelper.debug("BusHelper", "onApiCall Count $callCount")
    }

    fun onApiCallFinished(tag: String) {
        onApiCallFinished(null, tag)
    }

    @JvmOverloads
    fun onApiCallFinished(action: ActionBase? = null, tag: String = DEFAULT_TAG) {
        var callCount = apiCallCountByTag[tag] ?: 0

        // Only the last running call for a tag posts the finished event, with the action if one is
        // given.
        if (callCount == 1) {

            // The sticky OnApiCallEvent is kept per event class, not per tag, so it is cleared
            // only when this tag is the last one tracked. Example: with "a" at 1 and "b" at 2,
            // finishing "a" keeps the sticky event, posts the finished event and removes "a".
            if (apiCallCountByTag.values.size == 1) {
                removeSticky(OnApiCallEvent::class.java)
            }

            post(OnApiCallFinishedEvent(action, tag))

            logHelper.debug("BusHelper", "onApiCallFinished Event Send")
        }

        // A finish with no recorded call drops to -1 and takes the remove branch, posting nothing.
        callCount --

        // Keep the tag while other calls under it are still running
        if (callCount > 0) {
            apiCallCountByTag[tag] = callCount
        } else {
            apiCallCountByTag.remove(tag)
        }
        logHelper.debug("BusHelper", "onApiCallFinished Count $callCount")
    }


    fun onApiCallProgressUpdate(progress: Int) {
        onApiCallProgressUpdate(null, DEFAULT_TAG, progress, false)
    }

    fun onApiCallProgressUpdate(action: ActionBase, progress: Int) {
        onApiCallProgressUpdate(action, DEFAULT_TAG, progress, false)
    }

    fun onApiCallProgressUpdate(action: ActionBase?, tag: String, progress: Int, forceSend: Boolean) {
        // A tag with no entry reads as 0, so its first update is always sent.
        val lastUpdateDateMillis = apiCallProgressUpdateSentDateByTag[tag] ?: 0L

        // Updates per tag go out at most once per 250 ms unless forced or at 100. Example: after a
        // send at 1000 ms, an update at 1200 is dropped because 1250 is not below 1200, while one
        // at 1251 is sent.
        if (forceSend || progress == 100 || lastUpdateDateMillis + DEFAULT_PROGESS_UPDATE_FREQUENCY_IN_MILLIS < System.currentTimeMillis()) {

            post(OnApiCallProgressUpdateEvent(action, tag, progress))

            if (progress == 100) {
                // Clearing the timestamp at 100 lets the next run under this tag send its first
                // update at once.
                apiCallProgressUpdateSentDateByTag.remove(tag)
                logHelper.debug("BusHelper", "onApiCallProgressUpdate Event Send and removed (reached 100)")
            } else {
                apiCallProgressUpdateSentDateByTag[tag] = System.currentTimeMillis()
                logHelper.debug("BusHelper", "onApiCallProgressUpdate Event Send")
            }
        }
    }
}
