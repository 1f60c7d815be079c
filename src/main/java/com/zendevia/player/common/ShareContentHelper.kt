/*
 * Builds an ACTION_SEND intent of type text/plain and launches it from the given activity through
 * a system chooser titled with the model's title.
 */
package com.zendevia.player.common

import android.app.Activity
import android.content.Intent

/**
 * Opens the system share chooser for plain text content.
 */
class ShareContentHelper(
    private val activity: Activity
) {

    companion object {
        private const val SHARE_TYPE_PLAIN_TEXT = "text/plain"
    }

    fun share(shareContentModel: ShareContentModel) {
        Intent(Intent.ACTION_SEND).apply {
            type = SHARE_TYPE_PLAIN_TEXT
            // Asks the system to open the chosen share target as its own document task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        }.also { sendIntent: Intent ->
            // Add data to the intent.
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareContentModel.desc)
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareContentModel.content)

            activity.startActivity(Intent.createChooser(sendIntent, shareContentModel.title))
        }
    }

    /**
     * desc fills the subject extra, and content fills the shared text.
     */
    data class ShareContentModel(
        val title: String,
        val content: String,
        val desc: String
    )
}
