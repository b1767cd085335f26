/*
 * Concrete action forwarding the minimum position count, with no range check, to its generated
 * base's minPositionsAllowedToSync.
 */
package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.UpdateServerPositionsActionGenerated

class UpdateServerPositionsAction(minPositionsAllowedToSync: Int) :
    UpdateServerPositionsActionGenerated(minPositionsAllowedToSync)
