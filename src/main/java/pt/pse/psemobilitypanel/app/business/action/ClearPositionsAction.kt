/*
 * Concrete, argument-free action whose behaviour all comes from ClearPositionsActionGenerated.
 */
package pt.pse.psemobilitypanel.app.business.action

import pt.pse.psemobilitypanel.app.business.action.generated.ClearPositionsActionGenerated

class ClearPositionsAction : ClearPositionsActionGenerated()
