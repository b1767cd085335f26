/*
 * Base for managers that receive actions through EventBus: an InitializeAction sets isInitialized
 * and then posts OnInitializedEvent, and an OnErrorAction logs its throwable. Subclasses call
 * checkInitialization to block the current thread until initialization has happened, and use the
 * send helpers to post results.
 */
package com.ixravia.appbase.base

import android.content.pm.PackageManager

import com.ixravia.appbase.eventbus.action.InitializeAction
import com.ixravia.appbase.eventbus.action.OnErrorAction
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.eventbus.event.OnInitializedEvent
import com.ixravia.appbase.helper.BusHelper
import com.ixravia.appbase.helper.LogHelper

import java.security.GeneralSecurityException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

abstract class ManagerBase {
    protected lateinit var encryptionKey: String
    var isInitialized = false

    protected var logHelper: LogHelper = LogHelper.getInstance()



    /**
     * Empty hook for subclasses; nothing here calls it.
     */
    open fun setup() {

    }




    /**
     * BACKGROUND mode runs this off the main thread when the action is posted from it, otherwise
     * on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Throws(PackageManager.NameNotFoundException::class, GeneralSecurityException::class, JSONException::class)
    open fun handleInitializeAction(initializeAction: InitializeAction) {
        // The flag is set before the event is posted, so a subscriber sees isInitialized as true.
        isInitialized = true

        sendOnInitializedEvent()
    }





    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    open fun handleOnErrorAction(onErrorAction: OnErrorAction) {
        val throwable = onErrorAction.throwable

        // An action without a throwable is ignored.
        if (throwable != null) {
            logHelper.error("ManagerBase", throwable.message, throwable)
        }
    }





    /**
     * Returns the posted event so the caller can reuse or inspect it.
     */
    protected open fun sendOnErrorEvent(action: ActionBase, data: Any): OnErrorEvent {
        val event = OnErrorEvent(action, data)

        BusHelper.post(event)

        return event
    }

    protected open fun sendOnInitializedEvent() {
        val event = OnInitializedEvent()

        BusHelper.post(event)
    }

    /**
     * Polls every 10 ms, blocking the caller until another thread sets isInitialized. An interrupt
     * is logged and the wait continues, because sleep clears the interrupt flag when it throws.
     */
    protected open fun checkInitialization(tag: String?) {
        while(!this@ManagerBase.isInitialized) {
            try {
                Thread.sleep(10)
            } catch (ex: InterruptedException) {
                logHelper.error(tag ?: "ManagerBase", "initialization wait thread interrupted", ex)
            }
        }
    }
}
