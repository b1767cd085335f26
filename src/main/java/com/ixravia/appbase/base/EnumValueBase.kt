package com.ixravia.appbase.base

/**
 * Marks enums that are sent by their own value rather than their name.
 */
interface EnumValueBase
