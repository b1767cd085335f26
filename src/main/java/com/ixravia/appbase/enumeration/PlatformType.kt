/*
 * Five entries carry integer codes 1 to 5, each ordinal plus one.
 */
package com.ixravia.appbase.enumeration

import com.ixravia.appbase.base.EnumValueBase

enum class PlatformType constructor(val value: Int) : EnumValueBase {
    Android(1),
    IOS(2),
    WindowsPhone(3),
    Windows(4),
    Web(5)
}
