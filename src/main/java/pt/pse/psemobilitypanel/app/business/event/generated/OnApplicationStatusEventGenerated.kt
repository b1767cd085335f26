package pt.pse.psemobilitypanel.app.business.event.generated

import com.ixravia.appbase.base.ActionBase
import com.ixravia.appbase.base.EventBase

import pt.pse.psemobilitypanel.app.business.model.ApplicationStatusModel

/**
 * Applifecycle application status.
 * @see ApplicationStatusModel
 */
abstract class OnApplicationStatusEventGenerated(
    action:ActionBase,
    var applicationStatus : ApplicationStatusModel
) : EventBase(action)
