/*
 * Base for the login screen that connects it to the event bus while resumed. It receives error,
 * authentication-result and result-message events on the main thread and passes each to a handler.
 * Error handling is the inherited handleOnErrorEvent, and the other two handlers are abstract. The
 * send methods build an authentication, password-reset or link-request action from the given
 * strings, post it and return it so the subclass can match the reply.
 */
package pt.pse.psemobilitypanel.app.ui.fragment.generated

import android.os.Bundle
import com.ixravia.appbase.eventbus.event.OnErrorEvent
import com.ixravia.appbase.helper.BusHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.base.FragmentBase
import pt.pse.psemobilitypanel.app.business.action.BasicAuthenticationAction
import pt.pse.psemobilitypanel.app.business.action.RequestAuthenticationLinkAction
import pt.pse.psemobilitypanel.app.business.action.ResetPasswordAction
import pt.pse.psemobilitypanel.app.business.action.TokenAuthenticationAction
import pt.pse.psemobilitypanel.app.business.event.OnAuthenticationResultEvent
import pt.pse.psemobilitypanel.app.business.event.OnResultMessageEvent

abstract class LoginFragmentGenerated protected constructor() : FragmentBase() {

    companion object {
        private const val TAG = "LoginFragmentGenerated"
    }

    override fun getMainLayoutRes(): Int {
        return R.layout.fragment_login
    }

    override fun setup(savedInstanceState: Bundle?) {
        super.setup(savedInstanceState)
    }

    /**
     * Subscribing only between onResume and onPause means a login reply posted while the screen is
     * paused never reaches it.
     */
    public override fun onResume() {
        super.onResume()
        BusHelper.register(this)
    }

    public override fun onPause() {
        super.onPause()
        BusHelper.unregister(this)
    }

    /**
     * Errors go to the inherited handleOnErrorEvent, which this class does not override, so that
     * behaviour applies unless a subclass overrides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onErrorEvent(event: OnErrorEvent) {
        handleOnErrorEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticationResultEvent(event: OnAuthenticationResultEvent) {
        handleOnAuthenticationResultEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResultMessageEvent(event: OnResultMessageEvent) {
        handleOnResultMessageEvent(event)
    }

    abstract fun handleOnAuthenticationResultEvent(event: OnAuthenticationResultEvent)

    abstract fun handleOnResultMessageEvent(event: OnResultMessageEvent)

    /**
     * Credentials are passed to the action as given, without trimming or checks for empty values.
     */
    protected fun sendBasicAuthenticationAction(username: String, password: String): BasicAuthenticationAction {
        val action = BasicAuthenticationAction(username, password)
        BusHelper.post(action)
        return action
    }

    protected fun sendTokenAuthenticationAction(token: String): TokenAuthenticationAction {
        val action = TokenAuthenticationAction(token)
        BusHelper.post(action)
        return action
    }

    /**
     * Both identifiers are forwarded unchecked to the reset action.
     */
    protected fun sendResetPasswordAction(phoneNumber: String, email: String): ResetPasswordAction {
        val action = ResetPasswordAction(phoneNumber, email)
        BusHelper.post(action)
        return action
    }

    protected fun sendRequestAuthenticationLinkAction(email: String): RequestAuthenticationLinkAction {
        val action = RequestAuthenticationLinkAction(email)
        BusHelper.post(action)
        return action
    }
}
