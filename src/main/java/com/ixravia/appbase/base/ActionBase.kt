package com.ixravia.appbase.base

/**
 * Base of every bus action. Events carry the action that asked for them, and receivers compare it
 * by identity, so an action is not a data class.
 */
abstract class ActionBase
