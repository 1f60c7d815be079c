/*
 * Implements the livestream API by keeping listeners in internal fields that other module code
 * reads. It persists the username through LivestreamUsernameStorage and broadcasts username and
 * configuration changes through UpdateUsernameObserver. The storage's customized flag ties these
 * together: construction clears it, updateUsername sets it, and both result checks require it.
 */
package com.zendevia.player.pager.livestreamplayer.internal

import com.zendevia.channelconn.username.LivestreamUsernameStorage
import com.zendevia.player.pager.livestreamplayer.Livestream
import com.zendevia.player.pager.livestreamplayer.internal.widget.username.domain.UpdateUsernameObserver

internal class LivestreamImpl(private val usernameStorage: LivestreamUsernameStorage) : Livestream {

    init {
        // Clears the customized flag from any earlier instance, so the result checks return false
        // until updateUsername marks it again.
        usernameStorage.markCustomizedUsername(false)
    }

    internal var giveawayTermsAndConditionsClickListener: Livestream.OnGiveawayTermsAndConditionsClickListener? = null

    internal var interactionListener: Livestream.OnInteractionListener? = null

    internal var linkClickListener: Livestream.OnLinkClickListener? = null

    internal var updateUsernameListener: Livestream.OnUpdateUsernameListener? = null

    override val username: String?
        get() = usernameStorage.getUsername()

    override fun setOnGiveawayTermsAndConditionsClickListener(
        listener: Livestream.OnGiveawayTermsAndConditionsClickListener?
    ) {
        giveawayTermsAndConditionsClickListener = listener
    }

    override fun setOnInteractionListener(listener: Livestream.OnInteractionListener?) {
        interactionListener = listener
    }

    override fun setOnLinkClicked(listener: Livestream.OnLinkClickListener?) {
        linkClickListener = listener
    }

    override fun setOnUpdateUsernameListener(listener: Livestream.OnUpdateUsernameListener?) {
        updateUsernameListener = listener
    }

    /**
     * The username, including null, is written and flagged before observers hear of it. This means
     * anything reading username during the notification gets the new value.
     */
    override fun updateUsername(username: String?) {
        usernameStorage.setUsername(username)
        usernameStorage.markCustomizedUsername(true)
        usernameStorage.setUpdateUsernameByUser(true)
        UpdateUsernameObserver.notifyUpdateUsername(username)
    }

    /**
     * The configuration is forwarded to observers, not stored here.
     */
    override fun updateUsernameConfiguration(config: Livestream.UsernameConfiguration) {
        UpdateUsernameObserver.notifyUpdateUsernameConfig(config)
    }

    /**
     * A success needs the flag, isSame true and no error. If isSame is true but an error is
     * present, or isSame is false with no error, this check and the error check both return false.
     */
    fun isUpdateUsernameSuccess(isSame: Boolean, error: String?): Boolean {
        return usernameStorage.isMarkCustomizedUsername() &&
                isSame && error == null
    }

    fun isUpdateUsernameError(isSame: Boolean, error: String?): Boolean {
        return usernameStorage.isMarkCustomizedUsername() &&
                !isSame && error != null
    }
}
