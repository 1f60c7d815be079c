package com.zendevia.uikit.widget

import androidx.recyclerview.widget.RecyclerView

/** Runs [action] with the list and its new scroll state each time the scroll state changes. */
fun RecyclerView.doOnScrollStateChanged(action: (RecyclerView, Int) -> Unit): RecyclerView.OnScrollListener {
    val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            action(recyclerView, newState)
        }
    }
    addOnScrollListener(listener)
    return listener
}
