/*
 * Shows a livestream's chat as a bottom-anchored message list with a missed-messages banner
 * beneath it, sized to a fraction of the parent's height. A lazily resolved ChatMessagesViewModel
 * drives it. init() starts three lifecycle-scoped collectors: one feeds messages into the
 * ListAdapter, one dispatches UiAction values, and one renders the expanded or collapsed state and
 * the banner. User input goes back to the view model through the gesture listener callbacks, the
 * scroll listener and banner clicks. init() must run once the view is attached, because it needs
 * the view tree's LifecycleOwner and the view model needs a ViewModelStoreOwner.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerItemChatMessageBinding
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerMissedMessagesBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.uikit.util.FadingEdgeLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ChatMessagesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FadingEdgeLayout(context, attrs), ViewScopeComponent, RecyclerViewGestureTouchListener.Target {

    var onChatMessageStateChangeListener: ChatMessageUiStateChangeListener? = null
    var onChatMessagesClickListener: ChatMessagesClickListener? = null

    /**
     * Called by the RecyclerViewGestureTouchListener created in the init block, which receives
     * this view as its Target; a tap is forwarded to the click listener if one is set.
     */
    override fun onChatListTap() {
        onChatMessagesClickListener?.onChatMessagesClick()
    }

    /**
     * Scroll-up gestures are reported to the view model rather than handled here.
     */
    override fun onChatListScrollUp() {
        viewModel.onScrollUp()
    }

    override val view: View = this

    override val scope: DiScope = EmptyScope()

    private val messageAdapter = Adapter()
    /**
     * Resolved on first access, not at construction: the factory comes from the DI container under
     * a key with an empty qualifier, and the store owner is searched for up the view tree, so the
     * first access throws if no ViewModelStoreOwner is above this view. Nothing in the init block
     * touches it.
     */
    private val viewModel: ChatMessagesViewModel by run {
        val parametersHolder = ParametersHolder()
        SynchronizedLazyImpl({
            val key = createKey("", ChatMessagesViewModel::class.java)
            val factory = summonFactory(key, parametersHolder) as ViewModelProvider.Factory
            val viewModelStoreOwner = requireNotNull(view.findNearestViewModelStoreOwner()) {
                "Cannot find ViewModelStoreOwner"
            }
            ComponentViewModelProvider.provideViewModel(
                this,
                key,
                ViewModelProvider(viewModelStoreOwner, factory),
                ChatMessagesViewModel::class.java
            )
        }, null)
    }
    private val recyclerView: RecyclerView
    private val missingMessagesBinding: FwLivestreamPlayerMissedMessagesBinding
    private val onRecyclerViewGestureTouchListener: RecyclerViewGestureTouchListener

    init {
        // Together with stackFromEnd below, this keeps the newest messages pinned to the bottom
        // edge.
        gravity = Gravity.START or Gravity.BOTTOM
        orientation = LinearLayout.VERTICAL
        recyclerView = initRecyclerView()
        missingMessagesBinding = initMissingMessagesView()
        addView(recyclerView)
        addView(missingMessagesBinding.root)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.stackFromEnd = true
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setAdapter(messageAdapter)
        // Created here, but only attached to the list in init() and removed again in
        // onScopeUnBinding.
        onRecyclerViewGestureTouchListener = RecyclerViewGestureTouchListener(context, this)
    }

    /**
     * The action is handled by the actionsFlow collector started in init(), which calls
     * viewModel.onCollapse().
     */
    fun collapseView() {
        viewModel.sendUiAction(UiAction.Collapse)
    }

    private suspend fun render(state: ChatMessageViewUiState) {
        if (state.isExpanded) {
            expand()
        } else {
            collapse()
        }
        render(state.missedMessagesViewUiState)
    }

    private suspend fun render(state: MissedMessageViewUiState) {
        // Suspends for DEFAULT_DELAY_MS first, so the height change made in render has had time to
        // lay out before the last message's visibility is measured.
        val shouldDraw = shouldDrawMissingMessages()
        missingMessagesBinding.root.visibility =
            if (state.isVisible && shouldDraw) View.VISIBLE else View.GONE
        // Counts above 9 show the max-display string instead of the number, and exactly 1 uses the
        // singular string. For example, 12 gives the max value, 1 gives the singular text, and 0
        // or 5 use the plural text with the number.
        missingMessagesBinding.root.text = when {
            state.numberOfMissedMessages.toInt() > MAX_NUMBER_DISPLAYED_FOR_MISSED_MESSAGES -> {
                resources.getString(
                    R.string.fw_livestream_player__missed_messages,
                    resources.getString(R.string.fw_livestream_player__missed_messages_max_display_value)
                )
            }

            state.numberOfMissedMessages.toInt() == 1 -> {
                resources.getString(
                    R.string.fw_livestream_player__missed_message,
                    state.numberOfMissedMessages.toString()
                )
            }

            else -> {
                resources.getString(
                    R.string.fw_livestream_player__missed_messages,
                    state.numberOfMissedMessages.toString()
                )
            }
        }
        // When the last message is already fully visible there is nothing hidden to announce, so
        // the missed count is cleared in the view model.
        if (!shouldDraw) {
            viewModel.onMarkAsReadMissingMessages()
        }
    }

    private suspend fun collapse() {
        onRecyclerViewGestureTouchListener.enableVerticalScroll(false)
        // Assigning layoutParams back, rather than only mutating them, makes the view lay out
        // again with the new height.
        layoutParams = layoutParams.apply {
            height = getPercentageHeightFromParent(COLLAPSED_HEIGHT_PERCENTAGE)
        }
        onChatMessageStateChangeListener?.onExpandedStateChanged(false)
        // After shrinking, this waits DEFAULT_DELAY_MS and re-anchors on the last visible item.
        // Because the state collector uses collectLatest, a newer state cancels this pending
        // scroll.
        scrollToLastVisibleChatMessage()
    }

    private fun expand() {
        onRecyclerViewGestureTouchListener.enableVerticalScroll(true)
        layoutParams = layoutParams.apply {
            height = getPercentageHeightFromParent(EXPANDED_HEIGHT_PERCENTAGE)
        }
        onChatMessageStateChangeListener?.onExpandedStateChanged(true)
    }

    /**
     * Needs a parent View whose height is already measured, or the cast fails. A parent 1000 px
     * tall gives 250 px expanded and 100 px collapsed.
     */
    private fun getPercentageHeightFromParent(percentage: Float) =
        (this.parent as View).height.times(percentage).toInt()

    private fun initMissingMessagesView() =
        FwLivestreamPlayerMissedMessagesBinding.inflate(LayoutInflater.from(context), this, false)
            .apply {
                root.layoutParams = LinearLayoutCompat.LayoutParams(
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin =
                        resources.getDimensionPixelSize(com.zendevia.uikit.R.dimen.fw__space_normal)
                }
                // Reads the message list size at click time and asks, through the actions flow,
                // for a scroll to its last index.
                root.setOnClickListener {
                    val numberOfMessages = viewModel.messagesFlow.value.size
                    viewModel.sendUiAction(UiAction.ScrollToEnd(numberOfMessages))
                }
            }

    private fun initRecyclerView(): RecyclerView = RecyclerView(context).apply {
        // Zero height with weight 1 lets the list take whatever space the banner leaves in the
        // vertical layout.
        layoutParams = LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            0
        ).apply {
            weight = 1f
        }
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // A positive direction asks whether content remains below, so this clears the
                // missed count on any scroll-state change while the list sits at its end.
                if (!recyclerView.canScrollVertically(UP)) {
                    viewModel.onMarkAsReadMissingMessages()
                }
            }
        })
    }

    /**
     * Items are matched by id and rebound only when some field of the data class differs.
     */
    class MessageDiffCallback : DiffUtil.ItemCallback<MessageItem>() {
        override fun areItemsTheSame(oldItem: MessageItem, newItem: MessageItem): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: MessageItem, newItem: MessageItem): Boolean =
            oldItem == newItem
    }

    class Adapter : ListAdapter<MessageItem, MessageViewHolder>(MessageDiffCallback()) {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MessageViewHolder {
            val binding =
                FwLivestreamPlayerItemChatMessageBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            return MessageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            val message = getItem(position)
            holder.bind(message)
        }
    }

    class MessageViewHolder(private val binding: FwLivestreamPlayerItemChatMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Views are recycled, so the icon is hidden explicitly when iconRes is null instead of
         * keeping a previous item's image.
         */
        fun bind(item: MessageItem) {
            with(binding) {
                tvUserName.text = item.username
                tvMessage.text = item.message
                ivIcon.isVisible = item.iconRes != null
                item.iconRes?.let { ivIcon.setImageResource(it) }
            }
        }
    }

    private suspend fun scrollToLastVisibleChatMessage() {
        delay(DEFAULT_DELAY_MS)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        recyclerView.scrollToPosition(lastVisibleItemPosition)
    }

    // Waits for the list to settle, then reports whether the last message is not fully visible.
    private suspend fun shouldDrawMissingMessages(): Boolean {
        delay(DEFAULT_DELAY_MS)
        val manager = recyclerView.layoutManager as LinearLayoutManager
        // An empty adapter gives -1, which findLastCompletelyVisibleItemPosition also returns when
        // nothing is fully shown, so an empty list never shows the banner. With 20 items and item
        // 17 the last fully visible one, 19 > 17 gives true.
        val lastIndex = recyclerView.adapter?.let { it.itemCount - 1 } ?: 0
        return lastIndex > manager.findLastCompletelyVisibleItemPosition()
    }

    fun interface ChatMessagesClickListener {
        fun onChatMessagesClick()
    }

    fun interface ChatMessageUiStateChangeListener {
        fun onExpandedStateChanged(isExpanded: Boolean)
    }

    fun init() {
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) {
            "Cannot find LifecycleOwner"
        }
        // Binds DI to the view lifecycle before any collector below touches the view model.
        bindDiToViewLifecycle()
        lifecycleOwner.lifecycleScope.launch {
            // Each emission replaces the adapter list, and isAutoScrollable() is asked each time
            // whether to follow new messages to the end.
            viewModel.messagesFlow.collect { messageList ->
                submitList(messageList, viewModel.isAutoScrollable())
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            viewModel.actionsFlow.collect { uiAction ->
                when (uiAction) {
                    is UiAction.ScrollToEnd -> {
                        scrollToEnd(uiAction.numberOfMessages)
                    }

                    UiAction.Collapse -> {
                        viewModel.onCollapse()
                    }

                    UiAction.Expand -> {
                        viewModel.onExpand()
                    }
                }
            }
        }
        lifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished render when a newer state arrives; this matters
            // because render suspends during its delays.
            viewModel.chatMessageUiStateFlow.collectLatest { state ->
                recyclerView.isVisible = state.isVisible
                render(state)
            }
        }
        // Gestures only reach the Target callbacks once this listener is attached.
        recyclerView.addOnItemTouchListener(onRecyclerViewGestureTouchListener)
    }

    internal data class MessageItem(
        val id: String,
        val username: String,
        val message: String,
        val elapsedTime: Double,
        val iconRes: Int? = null,
        val privateThreadOwnerId: String? = null,
        val reply: Reply? = null,
        val couponCode: String? = null,
        val discountDescription: String? = null
    ) {
        /**
         * True only for ids with the coupon prefix that also carry both a code and a description.
         */
        val isCouponMessage: Boolean
            get() = isCouponMessageId(id) && couponCode != null && discountDescription != null

        /**
         * For coupon ids the message field holds the product id, so id "coupon_message_1" with
         * message "p7" yields "p7"; other messages yield null.
         */
        val productId: String?
            get() = if (isCouponMessageId(id)) message else null

        data class Reply(
            val messageId: String,
            val text: String,
            val username: String
        )

        companion object {
            private const val COUPON_MESSAGE_PREFIX = "coupon_message"

            fun isCouponMessageId(messageId: String): Boolean =
                messageId.startsWith(COUPON_MESSAGE_PREFIX)
        }
    }

    private fun scrollToEnd(numberOfMessages: Int) {
        // scrollState is compared with UP, whose value 1 equals RecyclerView's dragging state, so
        // the jump is skipped while the user drags and also when the list is empty. Jumping to the
        // end counts as reading the missed messages.
        if (recyclerView.scrollState != UP && numberOfMessages > 0) {
            recyclerView.scrollToPosition(numberOfMessages - 1)
            viewModel.onMarkAsReadMissingMessages()
        }
    }

    private fun submitList(messageList: List<MessageItem>, shouldScroll: Boolean) {
        this.messageAdapter.submitList(messageList)
        if (shouldScroll) {
            // ListAdapter applies a submitted list after diffing it off the main thread, so the
            // jump is posted 100 ms later instead of running at once. The size captured here is
            // used even if a newer list arrives meanwhile.
            postDelayed({ scrollToEnd(messageList.size) }, SCROLL_TO_END_DELAY_MS)
        }
    }

    override fun onScopeUnBinding() {
        // Undoes the addOnItemTouchListener call made in init().
        this.recyclerView.removeOnItemTouchListener(onRecyclerViewGestureTouchListener)
    }

    companion object {
        private const val EXPANDED_HEIGHT_PERCENTAGE = 0.25f
        private const val COLLAPSED_HEIGHT_PERCENTAGE = 0.1f
        private const val MAX_NUMBER_DISPLAYED_FOR_MISSED_MESSAGES = 9
        private const val SCROLL_TO_END_DELAY_MS = 100L
        /**
         * Used both as the canScrollVertically direction and as a scroll-state value.
         */
        private const val UP = 1
        private const val DEFAULT_DELAY_MS = 250L
    }
}
