/*
 * Drives the pinned-message banner of a livestream chat by holding one UI state for the banner and
 * a stream of one-off expand and collapse actions. Pin, unpin and reset events from the chat
 * repository, and from the restream repository when one is given, all go through
 * updatePinnedMessageUiState. Coupon pins are filled in from the livestream details with a coupon
 * code and a formatted discount text. The visibility flag follows the chat-enabled flow and is
 * carried into every new state. toggleViewExpansion reads the current state to choose between
 * collapsing and expanding.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevia.channelconn.deal.DiscountType
import com.zendevia.channelconn.product.toMoney
import com.zendevia.common.feed.Streamable
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.ChatMessagesRepository
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessage
import com.zendevia.player.pager.livestreamplayer.internal.widget.chat.domain.PinMessageRepository
import com.zendevia.shopping.internal.getFormattedPrice
import com.zendevia.utility.SingleEventFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.text.NumberFormat

internal class PinMessageViewModel(
    private val streamable: Streamable,
    private val localeProvider: LocaleProvider,
    chatMessagesRepository: ChatMessagesRepository,
    restreamMessageRepository: PinMessageRepository?,
    private val detailRepository: LivestreamDetailsRepository
) : ViewModel() {


    /**
     * Built on first use with the locale at that moment. The percent formatter multiplies by 100,
     * so an input of 0.2 prints as 20.00% in an English locale.
     */
    private val percentFormat: NumberFormat by lazy {
        NumberFormat.getPercentInstance(localeProvider.getLocale()).apply {
            minimumFractionDigits = 2
        }
    }

    /**
     * The banner starts unpinned. pinnedMessageUiState reads this same value.
     */
    private val _uiStatesFlow: MutableStateFlow<UiState> = MutableStateFlow(UiState.unpinned())
    val uiStatesFlow: StateFlow<UiState> = _uiStatesFlow // Give public read access but private write access

    /**
     * Each action emitted here has its state change already applied in sendUiAction.
     */
    private val _uiActionsFlow: MutableSharedFlow<UiAction> = SingleEventFlow()
    val uiActionsFlow: SharedFlow<UiAction> = _uiActionsFlow

    init {
        viewModelScope.launch {
            // Only isVisible changes here; the message and coupon fields of the current state are
            // kept.
            chatMessagesRepository.chatEnabledFlow.collectLatest { chatEnable ->
                _uiStatesFlow.update { it.copy(isVisible = chatEnable) }
            }
        }

        // A missing restream repository becomes an empty flow, so only chat pins arrive. Null
        // events are dropped, and whichever source emits last sets the state.
        merge(
            restreamMessageRepository?.pinMessageFlow ?: emptyFlow(),
            chatMessagesRepository.pinMessageFlow
        )
            .filterNotNull()
            .onEach { updatePinnedMessageUiState(it) }
            .launchIn(viewModelScope)

        // Reset events use the same update path as pins, so a Reset clears the banner whatever its
        // id.
        observePinMessageReset(
            chatMessagesRepository.pinMessageReset
        )
    }

    private fun observePinMessageReset(pinMessageFlow: Flow<PinMessage>) {
        viewModelScope.launch {
            pinMessageFlow.collect { pinMessage ->
                updatePinnedMessageUiState(pinMessage)
            }
        }
    }

    /**
     * The state change and the emission of the action run in two separate coroutines.
     */
    private fun sendUiAction(action: UiAction) {
        viewModelScope.launch {
            when (action) {
                // Collapsing keeps the id, text, user and visibility of the current state but
                // clears the coupon code and discount description.
                UiAction.Collapse -> {
                    _uiStatesFlow.update {
                        UiState.collapsed(
                            messageId = pinnedMessageUiState.messageId,
                            isVisible = it.isVisible,
                            message = pinnedMessageUiState.message.orEmpty(),
                            username = pinnedMessageUiState.username.orEmpty(),
                            couponCode = null,
                            discountDescription = null,
                        )
                    }
                }

                UiAction.Expand -> {
                    _uiStatesFlow.update {
                        UiState.expanded(
                            messageId = pinnedMessageUiState.messageId,
                            isVisible = it.isVisible,
                            message = pinnedMessageUiState.message.orEmpty(),
                            username = pinnedMessageUiState.username.orEmpty()
                        )
                    }
                }
            }
        }

        viewModelScope.launch {
            _uiActionsFlow.emit(action)
        }
    }

    /**
     * Returns null to abort a coupon pin when its details, deal, product or amount can't be
     * resolved. Plain messages always get a collapsed state.
     */
    private suspend fun PinMessage.Pinned.toUiState(currentState: UiState): UiState? {
        val uiState = UiState.collapsed(
            messageId = this.messageId,
            isVisible = currentState.isVisible,
            message = this.message,
            username = this.username,
            couponCode = null,
            discountDescription = null,
        )
        // If the pinned message is not a coupon
        if (!PinMessage.Pinned.isCouponMessageId(this.messageId)) {
            return uiState
        }

        // Coupon discount message
        val detail = detailRepository.getLivestreamDetail()
            .getOrNull()
            ?: return null

        // The deal and the product are both matched on the pin's productId.
        val deal = detail.deals?.find { deal -> deal.productId == this.productId }
            ?: return null // Abort pinned message if Deal not found

        val product = detail.products?.find { product -> product.id == this.productId }
            ?: return null // Abort pinned message if Product not found

        // A non-numeric discountAmount aborts the pin. A percentage "20" becomes 0.2 and then
        // 20.00%. Any other type is formatted as money in the product's currency.
        val formattedDiscountAmount = deal.discountAmount.toDoubleOrNull()
            ?.let {
                if (deal.discountType == DiscountType.PERCENTAGE) {
                    percentFormat.format(it / 100)
                } else {
                    getFormattedPrice(
                        it.toMoney(product.productCurrency),
                        localeProvider.getLocale(),
                        null
                    )
                } ?: return null
            } ?: return null

        // The Context comes from the global DI scope only to resolve the string resource. Its
        // absence throws instead of returning null.
        val context =
            GlobalDiScope.provide(
                createKey("", Context::class.java),
                ParametersHolder()
            ) ?: throw IllegalStateException("No value found for type ${Context::class.java}")

        // The coupon fields are added to the collapsed state built above.
        return uiState.copy(
            couponCode = deal.couponCode,
            discountDescription = context.getString(
                R.string.fw_livestream_player__discount_description,
                formattedDiscountAmount,
                product.productName
            )
        )
    }

    private suspend fun updatePinnedMessageUiState(pinMessage: PinMessage) {
        when (pinMessage) {
            is PinMessage.Pinned -> {
                // A null result leaves the previous state, including any message already pinned,
                // unchanged.
                val uiState = pinMessage.toUiState(_uiStatesFlow.value) ?: return
                _uiStatesFlow.update { uiState }
            }

            is PinMessage.Unpinned -> {
                // An unpin clears the banner only when it names the message being shown; unpins
                // for other ids are ignored.
                if (pinnedMessageUiState.messageId == pinMessage.messageId) {
                    _uiStatesFlow.update {
                        UiState.unpinned(it.isVisible)
                    }
                }
            }

            is PinMessage.Reset -> {
                _uiStatesFlow.update { UiState.unpinned(it.isVisible) }
            }
        }
    }

    /**
     * A snapshot of the current state, read again on each access.
     */
    val pinnedMessageUiState: UiState
        get() = _uiStatesFlow.value

    /**
     * The choice uses the state at the time of the call, so two quick taps both read the state
     * before either update lands.
     */
    fun toggleViewExpansion() {
        sendUiAction(
            if (pinnedMessageUiState.isExpanded) UiAction.Collapse else UiAction.Expand
        )
    }

}
