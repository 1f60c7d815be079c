/*
 * Shows a live stream's chat as a bottom-anchored, expandable message list and connects it to a
 * ChatMessagesViewModel. After the view is attached, init() starts three coroutines in the nearest
 * lifecycle owner's scope. One feeds message lists into a ListAdapter, one turns UI actions into
 * view model calls or scrolls, and one renders UI state as visibility and expand or collapse. A
 * gesture listener on the list reports taps and upward scrolls through the Target callbacks, and a
 * scroll-to-last button shows whenever the last message is not fully in view. The adapter picks a
 * plain, reply or coupon row for each message.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendevia.common.chat.ChatStyle
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerItemChatMessageV2Binding
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerItemCouponMessageBinding
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerItemReplyBinding
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewChatMessageV2Binding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesView.MessageItem
import com.zendevia.uikit.widget.doOnScrollStateChanged
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class ChatMessageViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs), ViewScopeComponent, RecyclerViewGestureTouchListener.Target {

    override val view: View = this

    override val scope: DiScope = EmptyScope()

    /**
     * Single adapter instance. init() sets its chatStyle, and that must happen before rows are
     * created, because each MessageViewHolder captures the style once at construction.
     */
    private val messageAdapter: ChatMessageViewV2.Adapter = ChatMessageViewV2.Adapter()

    /**
     * Resolved lazily on first use, so the view must already be in a tree with a
     * ViewModelStoreOwner; otherwise requireNotNull throws. The factory comes from summonFactory
     * with the same key that is passed to ComponentViewModelProvider.
     */
    private val viewModel: ChatMessagesViewModel by lazy {
        val key = createKey("", ChatMessagesViewModel::class.java)
        val factory = summonFactory(key, ParametersHolder()) as ViewModelProvider.Factory

        val owner = requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        ComponentViewModelProvider.provideViewModel(
            this,
            key,
            ViewModelProvider(owner, factory),
            ChatMessagesViewModel::class.java
        )
    }

    /**
     * Looked up from scope with the CHAT_STYLE_QUALIFIER key and may be null. A null style makes
     * applyChatStyle do nothing.
     */
    private val chatStyle: ChatStyle? by lazy {
        scope.provideOrNull(createKey("CHAT_STYLE_QUALIFIER", ChatStyle::class.java), ParametersHolder())
    }

    /**
     * Assigned in init by inflating into this view. The recyclerView and scrollToLast getters read
     * through it, so they are only usable after that assignment.
     */
    private val childBinding: FwLivestreamPlayerViewChatMessageV2Binding
    private val recyclerView get() = childBinding.recyclerView
    private val scrollToLast get() = childBinding.scrollToLast

    var onChatMessageStateChangeListener: ChatMessageUiStateChangeListener? = null
    var onChatMessagesClickListener: ChatMessagesClickListener? = null

    /**
     * Invoked by the gesture listener when the list is tapped; does nothing when no click listener
     * is set.
     */
    override fun onChatListTap() {
        onChatMessagesClickListener?.onChatMessagesClick()
    }

    override fun onChatListScrollUp() {
        viewModel.onScrollUp()
    }

    init {
        gravity = Gravity.BOTTOM or Gravity.START
        orientation = VERTICAL
        // The layout is attached directly to this LinearLayoutCompat, so the bottom-start gravity
        // set above places it.
        childBinding = FwLivestreamPlayerViewChatMessageV2Binding.inflate(
            /* inflater = */
            LayoutInflater.from(context),
            /* parent = */ this, true
        )

        // initRecyclerView only touches viewModel inside listeners, so the lazy view model is not
        // resolved during construction.
        initRecyclerView()
        initMissingMessagesView()

        // Toggles are sent to the view model as Collapse or Expand, chosen as the opposite of the
        // layout's current state. The layout itself is changed later in render, through expand()
        // or collapse().
        childBinding.expandLayout.setToggleInterceptor {
            viewModel.sendUiAction(
                action = if (it.isExpanded) UiAction.Collapse else UiAction.Expand
            )
        }

        // Forwards each expanded-state change reported by the layout to
        // onChatMessageStateChangeListener.
        childBinding.expandLayout.addExpandableLayoutChangeListener {
            onChatMessageStateChangeListener?.onExpandedStateChanged(it)
        }

        childBinding.scrollToLast.setOnClickListener {
            // With no adapter or no items the count is 0 and the click does nothing.
            val countItem = recyclerView.adapter?.itemCount ?: 0

            if (countItem > 0) {
                scrollToEnd(countItem)
                // Visibility is re-checked after the next layout pass, once the jump has moved the
                // list. If the user is dragging, scrollToEnd skips the jump and the button stays.
                recyclerView.post { updateScrollToLastIconVisible() }
            }
        }
    }

    /**
     * Declared after init but only used from init() and onScopeUnBinding, which both run after
     * construction.
     */
    private val onRecyclerViewGestureTouchListener = RecyclerViewGestureTouchListener(context, this)

    fun collapseView() {
        viewModel.sendUiAction(UiAction.Collapse)
    }

    /**
     * Must be called once the view is attached under a LifecycleOwner, otherwise requireNotNull
     * throws. It binds DI to the view lifecycle and gives the adapter its style before the
     * collectors start, so rows created afterwards get the style.
     */
    fun init() {
        val lifecycleOwner = requireNotNull(view.findViewTreeLifecycleOwner()) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()
        messageAdapter.chatStyle = chatStyle

        lifecycleOwner.lifecycleScope.launch {
            viewModel.messagesFlow.collect {
                // Auto-scroll is decided per emission by the view model. When it is off, the list
                // keeps its position and only the scroll-to-last button is refreshed.
                submitList(it, viewModel.isAutoScrollable())
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            viewModel.actionsFlow.collect {
                // Collapse and Expand are routed back into the view model instead of the layout.
                // ScrollToEnd jumps using the count carried by the action.
                when (it) {
                    is UiAction.ScrollToEnd -> scrollToEnd(it.numberOfMessages)
                    UiAction.Collapse -> viewModel.onCollapse()
                    UiAction.Expand -> viewModel.onExpand()
                }
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a render that is still suspended in a delay when a newer state
            // arrives. Only the latest state finishes its collapse scroll and missing-message
            // check.
            viewModel.chatMessageUiStateFlow.collectLatest {
                render(it)
            }
        }

        // Removed again in onScopeUnBinding.
        recyclerView.addOnItemTouchListener(onRecyclerViewGestureTouchListener)
    }

    override fun onScopeUnBinding() {
        recyclerView.removeOnItemTouchListener(onRecyclerViewGestureTouchListener)
    }

    /**
     * A hidden state sets the root to GONE and returns early, skipping expand or collapse and the
     * missing-message check. A visible state applies the expanded flag and then checks missing
     * messages. On the collapse path that suspends through two DEFAULT_DELAY_MS waits.
     */
    private suspend fun render(state: ChatMessageViewUiState) {

        if (!state.isVisible) {
            childBinding.root.visibility = View.GONE
            return
        }
        childBinding.root.visibility = View.VISIBLE

        when (state.isExpanded) {
            true -> expand()
            false -> collapse()
        }
        render(state.missedMessagesViewUiState)
    }

    private suspend fun render(state: MissedMessageViewUiState) {
        // After the settle delay, if the last message is completely visible, missing messages are
        // marked as read through the view model.
        if (!shouldDrawMissingMessages()) {
            viewModel.onMarkAsReadMissingMessages()
        }

    }

    /**
     * Vertical dragging is disabled while collapsed. After the layout collapses, the list
     * re-anchors on its last visible item.
     */
    private suspend fun collapse() {
        onRecyclerViewGestureTouchListener.enableVerticalScroll(false)
        childBinding.expandLayout.collapse()
        scrollToLastVisibleChatMessage()
    }

    /**
     * Re-enables vertical dragging before expanding, so the expanded list can be scrolled by hand.
     */
    private fun expand() {
        onRecyclerViewGestureTouchListener.enableVerticalScroll(true)
        childBinding.expandLayout.expand()

    }

    private fun initMissingMessagesView() {

    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)

        // Fills from the bottom, so a short chat sits against the bottom edge, matching this
        // view's gravity.
        layoutManager.stackFromEnd = true

        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = messageAdapter
        // Without an item animator, submitted lists and jumps appear without change animations.
        recyclerView.itemAnimator = null

        // On each scroll state change, two checks run. When the list cannot scroll further in the
        // positive direction (toward later items), missing messages are marked read. Once
        // scrolling becomes idle, the scroll-to-last button is updated.
        recyclerView.doOnScrollStateChanged { _, newState ->
            if (!recyclerView.canScrollVertically(UP)) {
                viewModel.onMarkAsReadMissingMessages()
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateScrollToLastIconVisible()
            }
        }
    }

    /**
     * The jump is skipped while the user drags, so an incoming list does not pull against their
     * finger. It is also skipped for zero messages, where the target index would be -1. Example:
     * 12 messages scroll to position 11 and then mark missing messages read.
     */
    internal fun scrollToEnd(numberOfMessages: Int) {
        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_DRAGGING && numberOfMessages > 0) {
            recyclerView.scrollToPosition(numberOfMessages - 1)
            viewModel.onMarkAsReadMissingMessages()
        }

    }

    /**
     * The delay lets the collapse settle before the last visible position is read. Jumping to that
     * position keeps the message in view after the height change.
     */
    private suspend fun scrollToLastVisibleChatMessage() {
        delay(DEFAULT_DELAY_MS)

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        recyclerView.scrollToPosition(lastVisibleItemPosition)
    }

    /**
     * Waits for layout, then compares indexes. With 20 items and item 17 the last completely
     * visible, 19 > 17 returns true. An empty adapter gives -1, and NO_POSITION is also -1, so the
     * result is false.
     */
    private suspend fun shouldDrawMissingMessages(): Boolean {
        delay(DEFAULT_DELAY_MS)

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val lastMessagePosition = recyclerView.adapter?.let { it.itemCount - 1 } ?: 0
        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()

        return lastMessagePosition > lastVisibleItemPosition
    }

    /**
     * The follow-up runs in the commit callback, after DiffUtil has applied the list, and is
     * posted so it sees the laid-out rows. messages.size equals the adapter count at that point.
     */
    internal fun submitList(messages: List<MessageItem>, enableAutoScroll: Boolean) {
        messageAdapter.submitList(messages) {
            post {
                if (enableAutoScroll) {
                    scrollToEnd(messages.size)
                } else {
                    updateScrollToLastIconVisible()
                }
            }
        }
    }

    /**
     * Shows the button unless the last item is completely visible. With 10 items, item 9 fully
     * shown hides it, while item 8 as the last fully shown item shows it. A missing layout manager
     * or no fully visible row yields NO_POSITION, which never equals maxIndex, so the button
     * shows.
     */
    private fun updateScrollToLastIconVisible() {
        val itemCount = recyclerView.adapter?.itemCount ?: 0
        if (itemCount == 0) {
            scrollToLast.visibility = View.GONE
            return
        }
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        val lastVisible = layoutManager?.findLastCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
        val maxIndex = itemCount - 1
        val atBottom = lastVisible == maxIndex
        scrollToLast.visibility = if (atBottom) View.GONE else View.VISIBLE
    }

    private class Adapter : ListAdapter<MessageItem, RecyclerView.ViewHolder>(MessageDiffCallback()) {

        var chatStyle: ChatStyle? = null

        /**
         * A reply takes precedence over the coupon flag; every other item is a normal message.
         */
        override fun getItemViewType(position: Int): Int {
            val item = getItem(position)

            return when {
                item.hasReply -> ITEM_REPLY
                item.isCouponMessage -> ITEM_COUPON_MESSAGE
                else -> ITEM_NORMAL_MESSAGE
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)

            when (holder) {
                is MessageViewHolder -> holder.bind(item)
                is ReplyViewHolder -> holder.bind(item)
                is CouponMessageHolder -> holder.bind(item)
            }
        }

        /**
         * Any view type outside the three constants gets an empty Space row, which
         * onBindViewHolder leaves unbound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                // chatStyle is read here, at creation time; rows created before it is set keep
                // null.
                ITEM_NORMAL_MESSAGE -> MessageViewHolder(parent, chatStyle)
                ITEM_REPLY -> ReplyViewHolder(parent)
                ITEM_COUPON_MESSAGE -> CouponMessageHolder(parent)
                else -> createEmptyViewHolder(parent.context)
            }

        private fun createEmptyViewHolder(context: Context): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(Space(context)) {}
    }

    private class MessageViewHolder private constructor(
        private val binding: FwLivestreamPlayerItemChatMessageV2Binding,
        private val chatStyle: ChatStyle?
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup, chatStyle: ChatStyle?) : this(
            /* binding = */ FwLivestreamPlayerItemChatMessageV2Binding.inflate(
                /* inflater = */ LayoutInflater.from(parent.context),
                /* parent = */ parent,
                /* attachToParent = */ false
            ),
            /* chatStyle = */ chatStyle
        )

        fun bind(item: MessageItem) {
            binding.messageDetail.text = formatMessageContent(item)

            applyChatStyle()
        }

        /**
         * Runs on every bind. Text color is set only when the style has one. The shadow always
         * uses the style's values where present and otherwise a radius of 7, an x offset of 0, a y
         * offset of 0.5 and a fixed default color.
         */
        private fun applyChatStyle() {
            chatStyle?.let {
                with(binding.messageDetail) {
                    it.textColor?.let { setTextColor(it.toInt()) }

                    val shadow = it.textShadow
                    val shadowColor = shadow?.color ?: Color.parseColor("#66000000")
                    val shadowRadius = shadow?.radius ?: 7F
                    val shadowDx = shadow?.offsetX ?: 0F
                    val shadowDy = shadow?.offsetY ?: 0.5F
                    setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
                }
            }
        }

        /**
         * Builds "<spaces><username>: <message>" and bolds everything through the colon and space.
         * With an icon, two leading spaces are added and an ImageSpan covers index 0. For user
         * ann, the bold range is "  ann: " (7 characters), and the icon is drawn over the first
         * space.
         */
        private fun formatMessageContent(item: MessageItem): CharSequence {
            val context = binding.root.context
            val icon = getIcon(item, context)

            val space = if (icon != null) "  " else ""

            val title = "$space${item.username}: "
            val messageContent = title + item.message

            val userNameSpan = StyleSpan(Typeface.BOLD)

            return SpannableString(messageContent).apply {
                setSpan(userNameSpan, 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                if (icon != null) {
                    setSpan(ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    private class ReplyViewHolder private constructor(
        private val binding: FwLivestreamPlayerItemReplyBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            FwLivestreamPlayerItemReplyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        /**
         * The quoted reply is formatted without an icon, and the current message uses its author's
         * icon. The marker is shown only for private replies.
         */
        fun bind(item: MessageItem) {
            val replay = item.reply

            binding.replyContent.text = replay?.let { formatMessageContent(null, replay.username, replay.text) }

            val context = binding.root.context
            val icon = getIcon(item, context)

            binding.messageContent.text = formatMessageContent(icon, item.username, item.message)

            binding.visibility.isVisible = item.isPrivateReply
        }

        /**
         * Uses the same text shape as the plain row: two leading spaces and an ImageSpan at index
         * 0 when a drawable is given. The bold span runs from the end of the title to the end of
         * the text and is not applied when the message is empty.
         */
        private fun formatMessageContent(drawable: Drawable?, username: String, message: String): CharSequence {
            val space = if (drawable != null) "  " else ""

            val title = "$space${username}: "
            val messageContent = title + message

            val userNameSpan = StyleSpan(Typeface.BOLD)

            return SpannableString(messageContent).apply {
                if (message.isNotEmpty()) {
                    setSpan(userNameSpan, title.length, messageContent.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                if (drawable != null) {
                    setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    private class CouponMessageHolder private constructor(
        private val binding: FwLivestreamPlayerItemCouponMessageBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            binding = FwLivestreamPlayerItemCouponMessageBinding.inflate(
                /* inflater = */LayoutInflater.from(parent.context),
                /* parent = */ parent,
                /* attachToParent = */ false
            )
        )

        /**
         * Holds the pending restore of the copy icon, so a later bind can cancel it before it
         * fires.
         */
        private var runnable: Runnable? = null

        private val context: Context get() = binding.root.context

        fun bind(item: MessageItem) = with(binding) {
            // A null coupon code is formatted as an empty string rather than "null".
            useCode.text = context.getString(R.string.fw_livestream_player__use_code, item.couponCode ?: "")
            discountDescription.text = item.discountDescription
            bindCopyAction(item)
        }

        private fun bindCopyAction(item: MessageItem) = with(binding) {
            // Cancels any pending restore first, so a recycled row does not later rebind a
            // previous item's click action. The field is cleared only when the removal succeeds.
            runnable?.let { runnable ->
                if (copy.removeCallbacks(runnable)) {
                    this@CouponMessageHolder.runnable = null
                }
            }

            copy.setImageResource(R.drawable.fw_livestream_player__ic_copy)
            copy.setOnClickListener {
                // A null code does nothing, and a failed copy leaves the copy icon and listener as
                // they were.
                item.couponCode?.let { couponCode ->
                    val success = copyToClipboard(couponCode)
                    if (success) {
                        bindCopySuccess(item)
                    }
                }
            }
        }

        /**
         * Shows the success icon and disables clicks, then rebinds the copy action after 1,000 ms.
         * The runnable is stored only when posting succeeded, so there is something to cancel on
         * rebind.
         */
        private fun bindCopySuccess(item: MessageItem) {
            binding.copy.setImageResource(R.drawable.fw_livestream_player__ic_status_success)
            binding.copy.setOnClickListener(null)

            val removedRunnable: Runnable = Runnable { bindCopyAction(item) }

            if (binding.copy.postDelayed(removedRunnable, 1_000L)) {
                runnable = removedRunnable
            }
        }

        /**
         * Any exception, including a failed cast of the system service, returns false instead of
         * propagating.
         */
        private fun copyToClipboard(text: String): Boolean = try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("coupon code", text)
            clipboard.setPrimaryClip(clip)
            true
        } catch (_: Exception) {
            false
        }
    }

    private class MessageDiffCallback : DiffUtil.ItemCallback<MessageItem>() {
        /**
         * Rows match by id, and contents compare with ==, so a changed item with the same id is
         * rebound in place.
         */
        override fun areItemsTheSame(oldItem: MessageItem, newItem: MessageItem): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: MessageItem, newItem: MessageItem): Boolean = oldItem == newItem
    }

    interface ChatMessageUiStateChangeListener {
        fun onExpandedStateChanged(isExpanded: Boolean)
    }

    interface ChatMessagesClickListener {
        fun onChatMessagesClick()
    }

    private companion object {
        const val DEFAULT_DELAY_MS = 250L
        const val ITEM_NORMAL_MESSAGE = 0
        const val ITEM_REPLY = 1
        const val ITEM_COUPON_MESSAGE = 2
        const val UP = 1
        /**
         * A reply is private only when privateThreadOwnerId is not null, not blank and not the
         * string "0".
         */
        private val MessageItem.isPrivateReply
            get() = hasReply && !privateThreadOwnerId.isNullOrBlank() && privateThreadOwnerId != "0"

        private val MessageItem.hasReply get() = reply != null

        /**
         * Maps iconRes to the drawable these rows show. Any other value, including none, gives
         * null, so the row gets no icon and no leading spaces.
         */
        private val MessageItem.iconResV2
            get() = when (iconRes) {
                R.drawable.fw_livestream_player__ic_chat_moderator -> R.drawable.fw_livestream_player__ic_chat_moderator_v2
                R.drawable.fw_livestream_player__ic_chat_host -> R.drawable.fw_livestream_player__ic_chat_host_v2
                R.drawable.fw_livestream_player__ic_chat_ai_assistant_v2 -> R.drawable.fw_livestream_player__ic_chat_ai_assistant_v2
                else -> null
            }

        /**
         * Bounds are set to the intrinsic size because ImageSpan draws the drawable at its bounds.
         */
        private fun getIcon(item: MessageItem, context: Context): Drawable? = item.iconResV2
            ?.let { ContextCompat.getDrawable(context, it) }
            ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    }
}
