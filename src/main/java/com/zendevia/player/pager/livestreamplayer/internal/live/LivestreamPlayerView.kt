/*
 * Hosts a livestream player layout: a scene container that callers fill with views and empty, a
 * progress bar that showProgress and hideProgress toggle, and a debug text line. init looks up the
 * views with the scene, progress and debug_text ids, so the inflated layout must contain all
 * three.
 */
package com.zendevia.player.pager.livestreamplayer.internal.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.zendevia.uikit.R

class LivestreamPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val scene: FrameLayout
    private val progress: ProgressBar
    private val debugText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.fw__livestream_player_view, this, true)
        scene = findViewById(R.id.scene)
        progress = findViewById(R.id.progress)
        debugText = findViewById(R.id.debug_text)
    }

    fun addToScene(view: View) = scene.addView(view)

    fun clearScene() = scene.removeAllViews()

    fun hideProgress() {
        progress.visibility = View.GONE
    }

    fun showProgress() {
        progress.visibility = View.VISIBLE
    }

    fun setDebugText(text: String?) {
        // Null hides the debug line, and any non-null text makes it visible.
        debugText.visibility = if (text == null) View.GONE else View.VISIBLE
        debugText.text = text
    }
}
