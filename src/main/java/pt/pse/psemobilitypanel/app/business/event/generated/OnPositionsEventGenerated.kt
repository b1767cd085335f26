package pt.pse.psemobilitypanel.app.business.event.generated

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

import pt.pse.psemobilitypanel.api.model.PositionModel

/**
 * List of [PositionModel].
 */
abstract class OnPositionsEventGenerated(
    action:ActionBase,
    var positionList : List<PositionModel>?
) : EventBase(action)
