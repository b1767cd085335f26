/*
 * Eighteen entries carry integer codes in triples sharing a tens digit. Poi runs 10 to 12, the
 * others x1 to x3.
 */
package com.ixravia.appbase.enumeration

import com.ixravia.appbase.base.EnumValueBase

enum class EntityReferenceType constructor(val value: Int) : EnumValueBase {
    Poi(10), PoiGroup(11), PoiCluster(12),
    Event(21), EventGroup(22), EventCluster(23),
    Item(31), ItemGroup(32), ItemCluster(33),
    Ar(41), ArGroup(42), ArCluster(43),
    NewsItem(51), NewsGroup(52), NewsCluster(53),
    Beacon(61), BeaconGroup(62), BeaconCluster(63)
}
