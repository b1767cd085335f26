/*
 * Caps an ArrayList at maxSize: after every overriding add or addAll it drops elements from the
 * front, so only the newest maxSize elements remain.
 */
package com.ixravia.appbase.model

open class LimitedSizeList<T>(private val maxSize: Int) : ArrayList<T>(maxSize + 1) {
    init {
        require(maxSize >= 0) { "Size limit must be non-negative" }
    }

    final override val size: Int
        get() = super.size

    override fun add(element: T): Boolean {
        val result = super.add(element)
        trimToMaxSize()
        return result
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        trimToMaxSize()
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val result = super.addAll(elements)
        trimToMaxSize()
        return result
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val result = super.addAll(index, elements)
        trimToMaxSize()
        return result
    }

    /**
     * Removes index 0 until the cap holds. With maxSize 3, adding d to [a, b, c] gives [b, c, d].
     * With maxSize 0, every add leaves the list empty.
     */
    private fun trimToMaxSize() {
        while (size > maxSize) {
            removeAt(0)
        }
    }
}
