/*
 * Concrete action that forwards an optional date and a position provider unchanged to
 * GetPositionsActionGenerated, which stores them.
 */
package pt.pse.psemobilitypanel.app.business.action

import java.util.Date
import pt.pse.psemobilitypanel.app.business.action.generated.GetPositionsActionGenerated
import pt.pse.psemobilitypanel.app.business.enumeration.PositionProviderAppEnum

class GetPositionsAction(date: Date?, positionProvider: PositionProviderAppEnum) :
    GetPositionsActionGenerated(date, positionProvider)
