/*
 * A RecyclerView that accepts only adapters implementing ISelectableAdapter and shows an
 * empty-state view and a progress view depending on the adapter's item count. The constructors
 * read the two view ids from XML attributes. Setting an adapter registers dataObserver on it. Each
 * change, insert or remove notification then looks the views up in the parent layout while
 * isStyledAttrsSet is false, and recomputes both visibilities, empty view first.
 */
package com.ixravia.android.emptyrecyclerview.controller

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixravia.android.emptyrecyclerview.R
import com.ixravia.android.emptyrecyclerview.listener.ISelectableAdapter

class EmptySelectableRecyclerView : RecyclerView {
    private val TAG: String = javaClass.canonicalName
    /**
     * Zero means no id was given in XML; setupStyledAttrs then skips that view.
     */
    private var emptyViewId: Int = 0
    private var progressBarId: Int = 0
    private var isStyledAttrsSet: Boolean = false

    var emptyView: View? = null
        set(value) {
            field = value
            // A newly assigned empty view stays hidden until the next item-count check.
            value?.visibility = View.GONE
        }

    var progressBar: View? = null
        set(value) {
            field = value
            // A newly assigned progress bar is shown at once, before any data has arrived.
            value?.visibility = View.VISIBLE
        }

    private val dataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            if (!isStyledAttrsSet) setupStyledAttrs()
            adapter?.let {
                setEmptyViewVisibility(it)
                setProgressBarVisibility(it)
            }
        }

        // Range notifications change the item count as well.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()
    }

    constructor(context: Context) : super(context) {
        setup(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        setup(context, attrs)
    }

    private fun setup(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            // The defStyle argument is not passed on here, so only attributes set directly on the
            // tag are read.
            context.theme.obtainStyledAttributes(attrs, R.styleable.EmptyRecyclerView, 0, 0).apply {
                emptyViewId = getResourceId(R.styleable.EmptyRecyclerView_recyclerEmptyView, 0)
                progressBarId = getResourceId(R.styleable.EmptyRecyclerView_recyclerProgressBar, 0)
                recycle()
            }
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // The check runs before the old adapter is unregistered, so a rejected adapter leaves the
        // current one attached and observed.
        if (adapter !is ISelectableAdapter) throw IllegalArgumentException("Adapter must be implement SelectableRecyclerAdapter.")
        // The observer follows the adapter: it leaves the one being replaced (or set again).
        this.adapter?.unregisterAdapterDataObserver(dataObserver)
        super.setAdapter(adapter)
        adapter.registerAdapterDataObserver(dataObserver)
        // Runs the visibility check at once, because setting an adapter sends no notification of
        // its own.
        dataObserver.onChanged()
    }

    // The referenced views are looked up in the enclosing layout, skipping a SwipeRefreshLayout wrapper.
    private fun setupStyledAttrs() {
        if (parent != null && parent is View) {
            // For a SwipeRefreshLayout parent, the ids are searched from the grandparent.
            val parentView = (if (parent is SwipeRefreshLayout) parent.parent else parent) as View
            if (emptyViewId != 0) parentView.findViewById<View>(emptyViewId)?.let { emptyView = it }
            if (progressBarId != 0) parentView.findViewById<View>(progressBarId)?.let { progressBar = it }
        }
    }

    /**
     * Hides the bar regardless of item count; the next data notification recomputes its
     * visibility.
     */
    fun dismissProgressBar() {
        progressBar?.visibility = View.GONE
    }

    @SuppressLint("SwitchIntDef")
    private fun setEmptyViewVisibility(adapter: Adapter<*>) {
        emptyView?.let { emptyView ->
            emptyView.visibility = when (adapter.itemCount) {
                // With items, INVISIBLE keeps the empty view's layout space instead of removing
                // it.
                0 -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }
    }

    @SuppressLint("SwitchIntDef")
    private fun setProgressBarVisibility(adapter: Adapter<*>) {
        progressBar?.let { progressBar ->
            val visible = when {
                // Because setEmptyViewVisibility runs first, an existing empty view is VISIBLE at
                // zero items, so the bar hides, e.g. 0 items with an empty view hides the bar, and
                // 0 items without one shows it.
                adapter.itemCount == 0 && emptyView?.visibility == View.VISIBLE -> false
                adapter.itemCount == 0 && emptyView?.visibility == View.INVISIBLE -> false
                adapter.itemCount == 0 -> true
                else -> false
            }

            when (visible) {
                true -> progressBar.visibility = View.VISIBLE
                else -> progressBar.visibility = View.GONE
            }
        }
    }
}
