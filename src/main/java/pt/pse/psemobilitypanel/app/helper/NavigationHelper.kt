/*
 * Holds a replaceable shared NavigationHelper, reachable as instance or through getInstance().
 */
package pt.pse.psemobilitypanel.app.helper

import pt.pse.psemobilitypanel.app.helper.generated.NavigationHelperGenerated

class NavigationHelper : NavigationHelperGenerated() {

    companion object {
        @get:JvmName("instance") var instance = NavigationHelper()
        fun getInstance() = instance
    }

}
