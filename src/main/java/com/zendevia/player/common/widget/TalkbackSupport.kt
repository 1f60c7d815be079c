package com.zendevia.player.common.widget

/** A player widget that changes its look while the screen reader (talkback) is on. */
interface TalkbackSupport {
    fun setTalkbackMode(isTalkbackOn: Boolean)
}
