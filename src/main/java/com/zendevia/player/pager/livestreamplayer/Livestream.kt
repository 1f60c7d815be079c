/*
 * Defines the public surface of a livestream player. The host registers callbacks for viewer
 * interactions, link clicks, giveaway terms-and-conditions clicks and username-update results. It
 * can also read or set the viewer's username and its display rules. Every setter takes a nullable
 * listener. The nested data classes carry the details of each interaction to the callbacks, and
 * each callback also receives a VideoInfo.
 */
package com.zendevia.player.pager.livestreamplayer

import com.zendevia.analyticsevents.VideoInfo
import com.zendevia.player.pager.livestreamplayer.internal.widget.WidgetType

interface Livestream {

    val username: String?

    fun setOnGiveawayTermsAndConditionsClickListener(listener: OnGiveawayTermsAndConditionsClickListener?)

    fun setOnInteractionListener(listener: OnInteractionListener?)

    fun setOnLinkClicked(listener: OnLinkClickListener?)

    fun setOnUpdateUsernameListener(listener: OnUpdateUsernameListener?)

    fun updateUsername(username: String?)

    fun updateUsernameConfiguration(config: UsernameConfiguration)

    data class GiveawayInteraction(
        val name: String
    )

    data class PollInteraction(
        val prompt: String
    )

    data class QuestionInteraction(
        val prompt: String
    )

    data class ChatMessage(
        val username: String,
        val messageId: String,
        val text: String
    )

    interface OnInteractionListener {

        // Each interaction callback returns a Boolean, while the other listeners return nothing.
        fun onUserJoinGiveaway(videoInfo: VideoInfo, giveaway: GiveawayInteraction): Boolean

        fun onUserSelectOptionForPoll(videoInfo: VideoInfo, poll: PollInteraction): Boolean

        fun onUserSubmitAnswerToQuestion(videoInfo: VideoInfo, question: QuestionInteraction): Boolean

        fun onUserSendMessage(videoInfo: VideoInfo, message: ChatMessage): Boolean

        fun onUserSendLike(videoInfo: VideoInfo): Boolean
    }

    interface OnUpdateUsernameListener {
        fun onUsernameUpdateSuccessfully(videoInfo: VideoInfo, username: String)

        /**
         * Unlike the success callback, failure may report a null username as well as a null error
         * text.
         */
        fun onUsernameUpdateFailed(videoInfo: VideoInfo, username: String?, error: String?)
    }

    interface OnLinkClickListener {
        fun onLinkClick(title: String?, url: String?, videoInfo: VideoInfo)
    }

    /**
     * Because this is a fun interface, a Kotlin lambda can be passed as this listener.
     */
    fun interface OnGiveawayTermsAndConditionsClickListener {
        fun onGiveawayTermsAndConditionsClick(
            type: WidgetType,
            title: String,
            url: String?,
            videoInfo: VideoInfo
        )
    }

    /**
     * A configuration built with no arguments leaves the username editable and visible.
     */
    data class UsernameConfiguration(
        val isEditable: Boolean = true,
        val isHidden: Boolean = false
    )
}
