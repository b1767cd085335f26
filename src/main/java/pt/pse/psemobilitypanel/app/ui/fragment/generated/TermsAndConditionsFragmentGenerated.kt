/*
 * Base fragment for the terms and conditions screen that talks to the business layer only through
 * an event bus. Subclasses call the send helpers to post action objects, and replies come back as
 * session, terms state or error events. These are delivered on the main thread to the subscriber
 * methods, which forward them to handlers. The fragment is subscribed only between onResume and
 * onPause.
 */
package pt.pse.psemobilitypanel.app.ui.fragment.generated

import android.os.Bundle
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.BusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.base.FragmentBase
import pt.pse.psemobilitypanel.app.business.action.GetSessionAction
import pt.pse.psemobilitypanel.app.business.action.GetTermsAndConditionsStateAction
import pt.pse.psemobilitypanel.app.business.action.LogoutAction
import pt.pse.psemobilitypanel.app.business.action.SaveTermsAndConditionsStateAction
import pt.pse.psemobilitypanel.app.business.event.OnSessionEvent
import pt.pse.psemobilitypanel.app.business.event.OnTermsAndConditionsStateEvent

abstract class TermsAndConditionsFragmentGenerated protected constructor(): FragmentBase() {
    companion object {
        private const val TAG = "TermsAndConditionsFragmentGenerated"
    }

    override fun getMainLayoutRes(): Int = R.layout.fragment_terms_and_conditions

    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps the pair balanced, so events reach
        // this fragment only while it is in the foreground.
        BusHelper.register(this)
    }

    override fun onPause() {
        super.onPause()
        BusHelper.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorEvent(event: OnErrorEvent) {
        // handleOnErrorEvent is inherited from FragmentBase, so error handling is shared rather
        // than left to each subclass.
        handleOnErrorEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSessionEvent(event: OnSessionEvent) {
        handleOnSessionEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTermsAndConditionsStateEvent(event: OnTermsAndConditionsStateEvent) {
        handleOnTermsAndConditionsStateEvent(event)
    }

    /**
     * Subclasses must implement these two handlers; the subscriber methods above only forward to
     * them.
     */
    abstract fun handleOnSessionEvent(event: OnSessionEvent)
    abstract fun handleOnTermsAndConditionsStateEvent(event: OnTermsAndConditionsStateEvent)

    /**
     * Each send helper builds a new action, posts it and returns that same instance to the caller.
     */
    protected fun sendGetSessionAction(): GetSessionAction {
        val action = GetSessionAction()
        BusHelper.post(action)
        return action
    }

    protected fun sendLogoutAction(): LogoutAction {
        val action = LogoutAction()
        BusHelper.post(action)
        return action
    }

    protected fun sendGetTermsAndConditionsStateAction(): GetTermsAndConditionsStateAction {
        val action = GetTermsAndConditionsStateAction()
        BusHelper.post(action)
        return action
    }

    /**
     * The accepted flag is carried inside the posted action.
     */
    protected fun sendSaveTermsAndConditionsStateAction(accepted: Boolean): SaveTermsAndConditionsStateAction {
        val action = SaveTermsAndConditionsStateAction(accepted)
        BusHelper.post(action)
        return action
    }
}
