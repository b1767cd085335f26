/*
 * Application class that gives the base class Constants.encryptKey as its password and runs
 * ApplicationSetupBase during setup.
 */
package pt.pse.psemobilitypanel

import com.ixravia.appbase.base.ApplicationBase
import pt.pse.psemobilitypanel.app.base.ApplicationSetupBase

class MobilityPanelApplication : ApplicationBase() {

    override fun getPassword(): String = Constants.encryptKey

    override fun setup() {

        ApplicationSetupBase.setup(this)
    }

    var deepLink: String? = null
}
