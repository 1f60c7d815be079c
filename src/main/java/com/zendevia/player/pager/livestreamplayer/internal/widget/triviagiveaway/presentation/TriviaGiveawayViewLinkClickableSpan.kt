package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import android.text.style.ClickableSpan
import android.view.View

/**
 * Custom ClickableSpan that forwards clicks on a terms and conditions link.
 *
 * @param onGiveawayTermsAndConditionsOpen Callback triggered when the link is clicked,
 * with the link and prompt as parameters.
 * @param link the URI of the terms and conditions link.
 * @param prompt The specific prompt to associate with the terms and conditions.
 */
internal class TriviaGiveawayViewLinkClickableSpan(
    private val onGiveawayTermsAndConditionsOpen: (String, String?) -> Unit,
    private val link: String,
    private val prompt: String?,
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // Passes the link and the nullable prompt on unchanged. The span does not open or check
        // the link itself.
        onGiveawayTermsAndConditionsOpen(link, prompt)
    }
}
