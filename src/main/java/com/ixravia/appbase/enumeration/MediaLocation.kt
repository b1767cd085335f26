/*
 * Three entries have no integer code and do not implement EnumValueBase.
 */
package com.ixravia.appbase.enumeration

enum class MediaLocation {
    Camera, FileExplorer, Both
}
