package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import android.content.Context
import com.zendevia.player.pager.livestreamplayer.internal.utils.OnRecyclerViewGestureTouchListener

/** The chat list's gestures: a tap and an upward scroll go to the chat view that owns the list. */
internal class RecyclerViewGestureTouchListener(
    context: Context,
    private val target: Target,
) : OnRecyclerViewGestureTouchListener(context) {

    interface Target {
        fun onChatListTap()
        fun onChatListScrollUp()
    }

    override fun onSingleTap() = target.onChatListTap()

    override fun onScrollUp() = target.onChatListScrollUp()
}
