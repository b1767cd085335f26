/*
 * Builds a flat list of adapter items: typed objects are wrapped in ItemWrapper together with
 * their view type, while raw objects go in unchanged.
 */
package com.ixravia.android.emptyrecyclerview.data

class DataBuilder {
    private var data: MutableList<Any> = ArrayList()

    fun addRaw(obj: Any) { data.add(obj) }
    fun addRaw(objs: List<Any>) { data.addAll(objs) }
    fun add(type: Int, obj: Any) { data.add(this.build(type, obj)) }
    fun add(type: Int, items: List<Any>) { for (o in items) add(type, o) }
    fun clear() { data.clear() }
    /**
     * Returns the backing list itself, so a later add or clear also changes a list already handed
     * out.
     */
    fun build(): List<Any> { return data }

    private fun build(type: Int, obj: Any): ItemWrapper<Any> {
        return ItemWrapper(type, obj)
    }
}
