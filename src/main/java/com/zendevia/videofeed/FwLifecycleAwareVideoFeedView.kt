/*
 * Wraps an FwVideoFeedView in a FrameLayout and ties its teardown to a Lifecycle. init passes the
 * view options to the inner view and registers an observer whose onDestroy calls destroy on it.
 * Every VideoFeedController call is forwarded unchanged to the inner view. The inner view is added
 * as the only child at construction, so it fills this layout.
 */
package com.zendevia.videofeed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.zendevia.error.FwErrorListener
import com.zendevia.viewoptions.ViewOptions

class FwLifecycleAwareVideoFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), VideoFeedController {
    /**
     * Built with the same attrs as this layout, so attributes set on this view in XML also reach
     * the inner view.
     */
    private val fwVideoFeedView = FwVideoFeedView(context, attrs)

    init {
        addView(fwVideoFeedView)
    }

    fun init(viewOptions: ViewOptions? = null, lifecycle: Lifecycle) {
        fwVideoFeedView.init(viewOptions)

        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Runs when the owner reaches DESTROYED, releasing the inner feed together with
                // the host screen.
                fwVideoFeedView.destroy()
                super.onDestroy(owner)
            }
        })
    }

    override fun refresh() {
        fwVideoFeedView.refresh()
    }

    override fun setOnErrorListener(listener: FwErrorListener) {
        fwVideoFeedView.setOnErrorListener(listener)
    }

    override fun setOnFeedItemClickListener(feedItemClickListener: FeedItemClickListener) {
        fwVideoFeedView.setOnFeedItemClickListener(feedItemClickListener)
    }

    override fun setOnFeedViewStateListener(feedViewStateListener: FeedViewStateListener) {
        fwVideoFeedView.setOnFeedViewStateListener(feedViewStateListener)
    }
}
