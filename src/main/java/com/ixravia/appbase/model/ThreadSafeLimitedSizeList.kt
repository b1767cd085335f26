/*
 * A CopyOnWriteArrayList capped at maxSize: add and addAll append, then drop the oldest elements
 * from index 0 until the size fits.
 */
package com.ixravia.appbase.model

import java.util.concurrent.CopyOnWriteArrayList

open class ThreadSafeLimitedSizeList<T> constructor(private val maxSize: Int) : CopyOnWriteArrayList<T>() {
    init {
        require(maxSize >= 0) { "Size limit must be non-negative" }
    }

    final override val size: Int
        get() = super.size

    /**
     * Holding the monitor on this keeps concurrent add and addAll calls from interleaving their
     * append and trim steps.
     */
    override fun add(element: T): Boolean = synchronized(this) {
        val result = super.add(element)
        while (size > maxSize) {
            super.removeAt(0)
        }
        result
    }

    override fun addAll(elements: Collection<T>): Boolean = synchronized(this) {
        val result = super.addAll(elements)
        while (size > maxSize) {
            super.removeAt(0)
        }
        result
    }
}
