package com.ixravia.appbase.eventbus.event

/**
 * Posted by a manager once it has handled the InitializeAction.
 */
class OnInitializedEvent
