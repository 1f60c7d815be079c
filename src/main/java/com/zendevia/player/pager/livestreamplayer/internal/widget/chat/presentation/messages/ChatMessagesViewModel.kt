/*
 * Turns the livestream's chat messages into a list of MessageItem values for the chat view, and
 * tracks the view's state in a separate flow. The list comes from a one-time load of recent
 * messages, live messages merged with optional restream messages, moderation deletes and
 * undeletes, and full resets. Each of these goes through toMessageItem, is written into the shared
 * messageSource, and is then republished as messageSource.messages on _messagesFlow. The UI-state
 * flow holds visibility, expanded or collapsed mode, auto-scroll, and a missed-message counter;
 * the UI changes it through the public on* methods.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.channelconn.deal.DiscountType
import com.zendevia.channelconn.product.toMoney
import com.zendevia.common.feed.Streamable
import com.zendevia.common.livestream.LivestreamMessageModerator
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.restream.RestreamMessageRepository
import com.zendevia.player.pager.livestreamplayer.internal.utils.chunked
import com.zendevia.player.pager.livestreamplayer.internal.utils.TimeHelper
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatUserType
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.messages.ChatMessagesView.MessageItem
import com.zendevia.shopping.internal.getFormattedPrice
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.text.NumberFormat

internal class ChatMessagesViewModel(
    private val streamable: Streamable,
    private val chatMessagesRepository: ChatMessagesRepository,
    private val detailRepository: LivestreamDetailsRepository,
    private val localeProvider: LocaleProvider,
    private val reStreamRepository: RestreamMessageRepository?,
    private val isReplay: Boolean,
    private val timeHelper: TimeHelper,
) : ViewModel() {
    /**
     * Created on first use with the provider's locale. The format multiplies by 100 and shows at
     * least two decimals, so 0.15 prints as "15.00%" in an English locale.
     */
    private val percentFormat: NumberFormat by lazy {
        NumberFormat.getPercentInstance(localeProvider.locale)
            .also { it.minimumFractionDigits = 2 }
    }
    private val _messagesFlow = MutableStateFlow(listOf<MessageItem>())
    /**
     * flatMapLatest flattens each emitted list into single messages, and a newer list cancels the
     * unfinished emission of the previous one. With no restream repository this is emptyFlow, so
     * the merge in init still works.
     */
    private val restreamMessagesFlow = reStreamRepository?.messagesFlow
        ?.flatMapLatest {
            it.asFlow()
        } ?: emptyFlow()

    private val _actionsFlow = SingleEventFlow<UiAction>()
    internal val actionsFlow: Flow<UiAction>
        get() {
            return _actionsFlow
        }

    private var messageSource: MessageSource = MessageSource()
    /**
     * Replays start in the replay state, and live streams start expanded.
     */
    private val _chatMessageUiStateFlow = MutableStateFlow(if (isReplay) ChatMessageViewUiState.replay() else ChatMessageViewUiState.expanded())

    val chatMessageUiStateFlow: StateFlow<ChatMessageViewUiState>
        get() = _chatMessageUiStateFlow
    internal val messagesFlow: MutableStateFlow<List<MessageItem>>
        get() = _messagesFlow

    init {
        viewModelScope.launch {
            // The result is not used here; toMessageItem requests the detail again for each coupon
            // message.
            detailRepository.getLivestreamDetail()
        }
        viewModelScope.launch {
            chatMessagesRepository.chatEnabledFlow.collectLatest { visible ->
                _chatMessageUiStateFlow.update { it.copy(isVisible = visible) }
            }
        }
        // Computed once, so the initial load and restream polling use the same start offset.
        val elapsedTime = getElapsedTime()

        viewModelScope.launch {
            // Runs in its own coroutine, at the same time as the live pipeline below; neither
            // waits for the other.
            val messages = chatMessagesRepository.loadLatestMessages(elapsedTime)
            messageSource.insertMessageList(messages.mapNotNull { toMessageItem(it) })
            _messagesFlow.value = messageSource.messages
        }

        // Drops back-to-back duplicates and runs upstream work on Dispatchers.Default. If the
        // collector falls behind, up to 200 messages are buffered and the oldest are dropped.
        // Messages are then grouped by chunked with size 200 and a 400 ms interval, so the list is
        // published once per chunk.
        merge(chatMessagesRepository.chatMessagesFlow, restreamMessagesFlow)
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
            .buffer(capacity = NEW_MESSAGE_BUFFER_CAPACITY, onBufferOverflow = BufferOverflow.DROP_OLDEST)
            .chunked(NEW_MESSAGE_BUFFER_CAPACITY, NEW_MESSAGE_CHECK_INTERVAL)
            .onEach { messages ->
                messageSource.appendMessageList(messages.mapNotNull { toMessageItem(it) })
                _messagesFlow.value = messageSource.messages

                // Counts the chunk's size before mapping, so messages dropped by mapNotNull are
                // still counted.
                updateMissedMessagesViewUiState(messages.size)
            }
            .launchIn(viewModelScope)

        chatMessagesRepository.chatControlledMessagesFlow
            .distinctUntilChanged()
            .onEach {
                when (it) {
                    is LivestreamMessageModerator.ChatDeleteMessage -> {
                        // A delete only changes the list; the missed-message counter stays as it
                        // is.
                        messageSource.removeMessageById(it.id)
                        _messagesFlow.value = messageSource.messages
                    }

                    is LivestreamMessageModerator.ChatUnDeleteMessage -> {
                        // An undeleted message is rebuilt from the event's fields and passed
                        // through toMessageItem, so coupon messages are enriched again. If that
                        // returns null, nothing is recovered, but the list is still republished.
                        toMessageItem(
                            ChatMessage(
                                it.id,
                                it.elapsedTime,
                                it.username,
                                ChatUserType.from(it.userType),
                                it.text,
                            ),
                        )?.let { messageItem -> messageSource.recoverMessage(messageItem) }
                        _messagesFlow.value = messageSource.messages
                    }
                }
            }
            .launchIn(viewModelScope)

        // Collected in its own coroutine; a reset replaces the whole list instead of appending to
        // it.
        observeMessagesReset(chatMessagesRepository.chatMessagesReset)

        // Polling runs in viewModelScope, so it stops when the ViewModel is cleared.
        reStreamRepository?.startPollingChatMessages(viewModelScope, elapsedTime)
    }

    /**
     * Keeps only the last 1000 messages of a reset, so a reset of 1500 maps messages 501 to 1500.
     * Messages that map to null make the list shorter still, and an empty result leaves the
     * missed-message counter unchanged.
     */
    private fun observeMessagesReset(messageFlow: Flow<List<ChatMessage>>) {
        viewModelScope.launch {
            messageFlow
                .distinctUntilChanged()
                .collect { messages ->
                    val messageItems: List<MessageItem> = messages
                        .takeLast(RESET_MESSAGE_BUFFER_CAPACITY)
                        .mapNotNull { toMessageItem(it) }
                    messageSource.clearAndAppend(messageItems)
                    _messagesFlow.value = messageSource.messages
                    if (messageItems.isNotEmpty()) {
                        updateMissedMessagesViewUiState(messageItems.size)
                    }
                }
        }
    }

    @Suppress("MagicNumber")
    private fun getElapsedTime(): Double {
        val liveDuration = getLiveDuration()
        return timeHelper.millisToSecondsAndMicrosecondsPrecision(liveDuration - 0)
    }

    /**
     * Returns 0 when startedAtStr is null or cannot be parsed. Example: a current time of
     * 1,000,000 ms and a start of 940,000 ms give 60,000 ms.
     */
    private fun getLiveDuration(): Long {
        return streamable.startedAtStr?.let {
            val startedAt = timeHelper.parseUTCDate(it)
            if (startedAt != null) timeHelper.currentTime() - startedAt.time else 0
        } ?: 0
    }

    private fun enableMissingMessages(): Boolean {
        // catching up is disabled for replays
        return !isReplay
    }

    /**
     * Only HOST, MODERATOR and AI_ASSISTANT get an icon; every other user type gets null.
     */
    private fun getUserIcon(userType: ChatUserType): Int? {
        return when (userType) {
            ChatUserType.HOST -> R.drawable.fw_livestream_player__ic_chat_host
            ChatUserType.MODERATOR -> R.drawable.fw_livestream_player__ic_chat_moderator
            ChatUserType.AI_ASSISTANT -> R.drawable.fw_livestream_player__ic_chat_ai_assistant_v2
            else -> null
        }
    }

    private fun mapToMessageItem(message: ChatMessage): MessageItem {
        return MessageItem(
            id = message.id,
            username = message.username,
            message = message.messageText,
            elapsedTime = message.elapsedTime,
            iconRes = getUserIcon(message.userType),
            privateThreadOwnerId = message.privateThreadOwnerId,
            reply = message.reply?.let {
                // A reply with no username gets an empty string, because Reply needs a non-null
                // name.
                MessageItem.Reply(messageId = it.messageId, text = it.text, username = it.username.orEmpty())
            },
        )
    }

    /**
     * Messages whose id is not a coupon id are returned as they are. For a coupon message, a
     * failed detail load, a missing deal or product for messageItem.productId, or a discount
     * amount that is not numeric returns null. The callers' mapNotNull then drops the message.
     */
    private suspend fun toMessageItem(message: ChatMessage): MessageItem? {
        val messageItem = mapToMessageItem(message)
        if (!MessageItem.isCouponMessageId(messageItem.id)) return messageItem

        // Load deal and other required livestream data
        val livestreamDetail = detailRepository.getLivestreamDetail().getOrNull()
            ?: return null

        val deal = livestreamDetail.deals
            ?.find { it.productId == messageItem.productId }
            ?: return null

        val product = livestreamDetail.products
            ?.find { it.id == messageItem.productId }
            ?: return null

        val formattedDiscount = deal.discountAmount
            .toDoubleOrNull()
            ?.let { amount ->
                when (deal.discountType) {
                    // The percentage amount is stored as a whole number, so "15" becomes 0.15
                    // before formatting. Every other discount type is formatted as money in the
                    // product's currency.
                    DiscountType.PERCENTAGE -> percentFormat.format(amount / 100.0)
                    else -> getFormattedPrice(amount.toMoney(product.productCurrency), localeProvider.locale, null)
                }
            }
            ?: return null

        // Throws if no Context is registered, which fails the collecting coroutine instead of
        // returning null.
        val context = GlobalDiScope.provide(createKey("", Context::class.java), ParametersHolder())
            ?: error("No value found for type ${Context::class.java}")

        return messageItem.copy(
            couponCode = deal.couponCode,
            discountDescription = context.getString(
                R.string.fw_livestream_player__discount_description,
                formattedDiscount,
                product.productName,
            ),
        )
    }

    private fun updateMissedMessagesViewUiState(newMessages: Int) {
        // Adds to the current count. Example: 3 missed messages plus a chunk of 5 give 8. The
        // banner is shown only when the stream is not a replay.
        _chatMessageUiStateFlow.value = chatMessageUiStateFlow.value
            .copy(
                missedMessagesViewUiState = MissedMessageViewUiState(
                    isVisible = enableMissingMessages(),
                    numberOfMissedMessages = _chatMessageUiStateFlow.value.missedMessagesViewUiState.numberOfMissedMessages + newMessages,
                ),
            )
    }

    fun isAutoScrollable(): Boolean {
        return _chatMessageUiStateFlow.value.isAutoScrollable
    }

    fun onCollapse() {
        // Does nothing unless the chat is expanded. Collapsing keeps visibility and the
        // missed-message state, and the collapsed factory supplies the other fields.
        _chatMessageUiStateFlow.update { currentValue: ChatMessageViewUiState ->
            if (currentValue.isExpanded) {
                ChatMessageViewUiState.collapsed(
                    currentValue.isVisible,
                    currentValue.missedMessagesViewUiState,
                )
            } else {
                currentValue
            }
        }
    }

    fun onExpand() {
        // The mirror of onCollapse: an expanded state stays as it is, and any other state switches
        // to expanded with the same visibility and missed-message state.
        _chatMessageUiStateFlow.update { currentValue: ChatMessageViewUiState ->
            if (currentValue.isExpanded) {
                currentValue
            } else {
                ChatMessageViewUiState.expanded(
                    currentValue.isVisible,
                    currentValue.missedMessagesViewUiState,
                )
            }
        }
    }

    fun onMarkAsReadMissingMessages() {
        // Hides the banner, resets the count to 0, and turns auto-scroll back on.
        _chatMessageUiStateFlow.value = _chatMessageUiStateFlow.value.copy(
            missedMessagesViewUiState = MissedMessageViewUiState(false, 0),
            isAutoScrollable = true,
        )
    }

    fun onScrollUp() {
        // Scrolling up turns auto-scroll off unless the state marks it as always on.
        _chatMessageUiStateFlow.value = _chatMessageUiStateFlow.value.copy(
            isAutoScrollable = isAutoScrollAlwaysOn(),
        )
    }

    private fun isAutoScrollAlwaysOn(): Boolean {
        return _chatMessageUiStateFlow.value.isAutoScrollAlwaysOn
    }

    fun sendUiAction(action: UiAction) {
        // tryEmit does not suspend; its Boolean result is ignored.
        _actionsFlow.tryEmit(action)
    }

    companion object {
        /**
         * Used both as the overflow buffer size and as the chunk size for live messages.
         */
        const val NEW_MESSAGE_BUFFER_CAPACITY = 200
        const val RESET_MESSAGE_BUFFER_CAPACITY = 1000
        /**
         * The chunking interval in milliseconds.
         */
        const val NEW_MESSAGE_CHECK_INTERVAL: Long = 400
    }
}
