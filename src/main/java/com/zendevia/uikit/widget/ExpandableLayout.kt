/*
 * Measures itself normally, then, while collapsed and when the content is taller, measures again
 * with the height pinned to collapsedHeight. Every state change goes through setExpanded, which
 * ignores changes to the current state, requests a new layout and then notifies the listeners in
 * the order they were added.
 */
package com.zendevia.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A container that is either expanded (its content's full height) or collapsed (at most [collapsedHeight]
 * pixels). A tap toggles it, unless a toggle interceptor is set, which then decides; listeners hear each
 * change.
 */
class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Starts expanded, so a new layout shows its full content until collapse is called.
     */
    var isExpanded: Boolean = true
        private set

    /**
     * This is 96 dp converted to pixels at construction; for example, a density of 2.0 gives 192.
     * Setting it later takes effect only at the next measure pass.
     */
    var collapsedHeight: Int = (COLLAPSED_HEIGHT_DP * resources.displayMetrics.density).toInt()

    private var toggleInterceptor: ((ExpandableLayout) -> Unit)? = null
    private val changeListeners = mutableListOf<(Boolean) -> Unit>()

    init {
        setOnClickListener { toggle() }
    }

    fun setToggleInterceptor(interceptor: ((ExpandableLayout) -> Unit)?) {
        toggleInterceptor = interceptor
    }

    fun addExpandableLayoutChangeListener(listener: (Boolean) -> Unit) {
        changeListeners.add(listener)
    }

    fun toggle() {
        val interceptor = toggleInterceptor
        when {
            // With an interceptor set, a tap changes nothing by itself, and the interceptor has to
            // call expand or collapse.
            interceptor != null -> interceptor(this)
            isExpanded -> collapse()
            else -> expand()
        }
    }

    fun expand() = setExpanded(true)

    fun collapse() = setExpanded(false)

    private fun setExpanded(expanded: Boolean) {
        if (isExpanded == expanded) return
        isExpanded = expanded
        requestLayout()
        changeListeners.forEach { it(expanded) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Content shorter than collapsedHeight keeps its own height; for example, 80 px of content
        // under a 192 px limit stays 80 px.
        if (!isExpanded && measuredHeight > collapsedHeight) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(collapsedHeight, MeasureSpec.EXACTLY))
        }
    }

    private companion object {
        const val COLLAPSED_HEIGHT_DP = 96
    }
}
