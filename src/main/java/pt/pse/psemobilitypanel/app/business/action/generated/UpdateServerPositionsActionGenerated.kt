/*
 * Abstract ActionBase subtype storing a mutable minPositionsAllowedToSync count, accepting any
 * Int, negatives included.
 */
package pt.pse.psemobilitypanel.app.business.action.generated

import com.ixravia.appbase.base.ActionBase

abstract class UpdateServerPositionsActionGenerated(minPositionsAllowedToSync: Int) :
    ActionBase() {

    var minPositionsAllowedToSync: Int = minPositionsAllowedToSync

}
