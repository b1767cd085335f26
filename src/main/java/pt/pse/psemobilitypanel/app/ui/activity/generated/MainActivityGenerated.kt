/*
 * Supplies the activity_main layout, a menu resource of 0 and the NavigationHelper instance that
 * subclasses navigate with. It handles OnErrorEvent with an empty body, so errors cause no action
 * here.
 */
package pt.pse.psemobilitypanel.app.ui.activity.generated

import com.ixravia.appbase.base.CommonSingleActivityBase
import com.ixravia.appbase.eventbus.event.OnErrorEvent

import pt.pse.psemobilitypanel.app.R
import pt.pse.psemobilitypanel.app.helper.NavigationHelper

abstract class MainActivityGenerated : CommonSingleActivityBase() {

    override fun getMenuRes(): Int = 0
    override fun getLayoutRes(): Int = R.layout.activity_main

    protected val navigationHelper: NavigationHelper = NavigationHelper.getInstance()

    override fun handleOnErrorEvent(event: OnErrorEvent) {
    }
}
