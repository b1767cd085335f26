package com.ixravia.appbase.base

/**
 * Base of every bus event: the action it answers.
 */
abstract class EventBase(val action: ActionBase?)
