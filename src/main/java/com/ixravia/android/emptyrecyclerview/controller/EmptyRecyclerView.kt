/*
 * Extends RecyclerView so that an optional empty view and an optional progress view follow the
 * adapter's item count. An AdapterDataObserver is registered on each adapter given to setAdapter.
 * On every data notification it first resolves the two views from the XML attributes, once the
 * view has a parent, and then recomputes the progress view's visibility before the empty view's.
 * The progress view shows while the list is empty and the empty view is not yet showing. So the
 * first empty notification shows the progress view and reveals the empty view, and the next empty
 * notification hides the progress view again.
 */
package com.ixravia.android.emptyrecyclerview.controller

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ixravia.android.emptyrecyclerview.R

class EmptyRecyclerView : RecyclerView {

    private val TAG = this.javaClass.canonicalName

    private var emptyView: View? = null
    private var progressBar: View? = null
    /**
     * Stays false until setupStyledAttrs runs with a parent present, so each notification retries
     * the lookup until the view is attached.
     */
    private var isStyledAttrsSet = false
    private var styledAttrs: TypedArray? = null

    /**
     * Every callback runs the same steps; the progress view is updated first because it reads the
     * empty view's visibility from before this notification.
     */
    private val dataObserver = object : AdapterDataObserver() {
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            if (!isStyledAttrsSet) {
                setupStyledAttrs()
            }

            val adapter = this@EmptyRecyclerView.adapter
            if (adapter != null) {
                setProgressBarVisibility(adapter)
                setEmptyViewVisibility(adapter)
            }
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            super.onItemRangeChanged(positionStart, itemCount, payload)
            if (!isStyledAttrsSet) {
                setupStyledAttrs()
            }

            val adapter = this@EmptyRecyclerView.adapter
            if (adapter != null) {
                setProgressBarVisibility(adapter)
                setEmptyViewVisibility(adapter)
            }
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            if (!isStyledAttrsSet) {
                setupStyledAttrs()
            }

            val adapter = this@EmptyRecyclerView.adapter
            if (adapter != null) {
                setProgressBarVisibility(adapter)
                setEmptyViewVisibility(adapter)
            }
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            if (!isStyledAttrsSet) {
                setupStyledAttrs()
            }

            val adapter = this@EmptyRecyclerView.adapter
            if (adapter != null) {
                setProgressBarVisibility(adapter)
                setEmptyViewVisibility(adapter)
            }
        }

        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            if (!isStyledAttrsSet) {
                setupStyledAttrs()
            }

            val adapter = this@EmptyRecyclerView.adapter
            if (adapter != null) {
                setProgressBarVisibility(adapter)
                setEmptyViewVisibility(adapter)
            }
        }

        override fun onChanged() {
            if (!isStyledAttrsSet) {
                setupStyledAttrs()
            }

            val adapter = this@EmptyRecyclerView.adapter
            if (adapter != null) {
                setProgressBarVisibility(adapter)
                setEmptyViewVisibility(adapter)
            }
        }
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

    fun getEmptyView(): View? {
        return emptyView
    }

    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
        this.emptyView?.visibility = View.GONE
    }

    fun getProgressBar(): View? {
        return progressBar
    }

    fun setProgressBar(progressBar: View?) {
        this.progressBar = progressBar

        this.progressBar?.visibility = View.VISIBLE
    }

    private fun setup(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            // Only the attribute set is kept here; the views it references are looked up later in
            // setupStyledAttrs, because a freshly constructed view has no parent to search.
            styledAttrs = context.theme.obtainStyledAttributes(
                attrs, R.styleable.EmptyRecyclerView, 0, 0)
        }
    }

    private fun setupStyledAttrs() {
        if (parent != null && parent is View) {
            // When wrapped in a SwipeRefreshLayout, the referenced views are looked up in its parent
            val parentView = if (parent is SwipeRefreshLayout) {
                parent.parent as View
            } else {
                parent as View
            }

            try {
                // A resource id of 0 means the attribute was not set, and the lookup for that view
                // is skipped.
                val emptyViewId = styledAttrs?.getResourceId(R.styleable.EmptyRecyclerView_recyclerEmptyView, 0) ?: 0
                val progressBarId = styledAttrs?.getResourceId(R.styleable.EmptyRecyclerView_recyclerProgressBar, 0) ?: 0

                if (emptyViewId != 0) {
                    val emptyViewLayout = parentView.findViewById<View>(emptyViewId)
                    if (emptyViewLayout != null) {
                        setEmptyView(emptyViewLayout)
                    }
                }

                if (progressBarId != 0) {
                    val progressBarLayout = parentView.findViewById<View>(progressBarId)

                    if (progressBarLayout != null) {
                        setProgressBar(progressBarLayout)
                    }
                }
            } finally {
                // Marked done even when an id was missing or its view was not found, so the lookup
                // runs at most once after a parent exists.
                isStyledAttrsSet = true
            }
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // The observer follows the adapter: it leaves the one being replaced (or set again).
        this.adapter?.unregisterAdapterDataObserver(dataObserver)
        super.setAdapter(adapter)

        adapter?.registerAdapterDataObserver(dataObserver)
        // Runs the refresh once by hand so the views match the new adapter before its first
        // notification; with a null adapter only the attribute lookup runs.
        dataObserver.onChanged()
    }

    fun dismissProgressBar() {
        progressBar?.visibility = View.GONE
    }

    private fun setEmptyViewVisibility(adapter: Adapter<*>) {
        // INVISIBLE, unlike GONE, keeps the empty view's space in the layout while rows are shown.
        emptyView?.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.INVISIBLE
    }

    private fun setProgressBarVisibility(adapter: Adapter<*>) {
        if (progressBar != null) {
            var visibility = View.GONE
            val prevEmptyView = emptyView

            // Shows the progress view only when the list is empty and the empty view is absent or
            // GONE. For example, with 0 items and an empty view just passed to setEmptyView (which
            // makes it GONE), this yields VISIBLE and then the empty view turns VISIBLE. On the
            // next call with 0 items, the progress view becomes GONE.
            if (adapter.itemCount == 0 && (prevEmptyView == null || prevEmptyView.visibility != View.VISIBLE) &&
                (adapter.itemCount == 0 && (prevEmptyView == null || prevEmptyView.visibility != View.INVISIBLE))
            ) {
                visibility = View.VISIBLE
            }

            progressBar?.visibility = visibility
        }
    }
}
