/*
 * Abstract ActionBase subtype holding a nullable date and a position provider. Both can be changed
 * after construction, and a null date is kept as is.
 */
package pt.pse.psemobilitypanel.app.business.action.generated

import com.ixravia.appbase.base.ActionBase
import java.util.Date
import pt.pse.psemobilitypanel.app.business.enumeration.PositionProviderAppEnum

abstract class GetPositionsActionGenerated(date: Date?, positionProvider: PositionProviderAppEnum) :
    ActionBase() {

    var date: Date? = date

    var positionProvider: PositionProviderAppEnum = positionProvider

}
