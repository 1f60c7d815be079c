package com.zendevia.player.pager.livestreamplayer.internal.live

/** What the live screen shows; LiveViewModel.State.toLiveUiState builds it (by position for the entered state). */
internal data class LiveUiState(
    val isLoadingVisible: Boolean = false,
    val isErrorVisible: Boolean = false,
    val isEnterBtnVisible: Boolean = false,
    val isPollVisible: Boolean = false,
    val isQuestionVisible: Boolean = false,
    val isGiveawayVisible: Boolean = false,
    val isTriviaGiveawayVisible: Boolean = false,
    val isTitleVisible: Boolean = false,
    val isHeartVisible: Boolean = false,
    val isChatInputVisible: Boolean = false,
    val isChatEmojisVisible: Boolean = false,
    val isHighlightedProductsVisible: Boolean = false,
    val isBottomButtonsVisible: Boolean = false,
    val isShoppingBagVisible: Boolean = false,
    val isChatMessagesVisible: Boolean = false,
    val isPinnedMessageVisible: Boolean = false,
    val isLinkVisible: Boolean = false,
    val keepScreenOn: Boolean = false,
    val isUpdateNameVisible: Boolean = false,
    val isSwipeAllowed: Boolean = false,
    val isBadgeVisible: Boolean = false,
    val isLiveCaptionVisible: Boolean = false,
    val isWifiVisible: Boolean = false,
)
