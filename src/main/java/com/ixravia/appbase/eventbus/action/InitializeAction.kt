package com.ixravia.appbase.eventbus.action

import com.ixravia.appbase.base.ActionBase

/**
 * Posted once the application is set up; every manager initialises on it.
 */
class InitializeAction : ActionBase()
