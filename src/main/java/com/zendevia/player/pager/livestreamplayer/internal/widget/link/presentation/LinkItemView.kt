/*
 * Shows one tappable link row: the layout is inflated into this view once, and setLink fills the
 * prompt text and routes taps on the inner container back to the caller.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewLinkItemBinding

internal class LinkItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val binding: FwLivestreamPlayerViewLinkItemBinding =
        FwLivestreamPlayerViewLinkItemBinding.inflate(LayoutInflater.from(context), this, true)

    fun setLink(
        id: String,
        prompt: String?,
        url: String?,
        onLinkClick: (String, String?, String?) -> Unit
    ) {
        binding.container.tag = id
        binding.prompt.text = prompt
        // The listener captures the id, prompt and url passed here, so calling setLink again
        // replaces both the text and the callback values.
        binding.container.setOnClickListener { onLinkClick.invoke(id, prompt, url) }
    }
}
