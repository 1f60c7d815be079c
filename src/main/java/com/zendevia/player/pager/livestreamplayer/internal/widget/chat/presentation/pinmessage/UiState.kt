/*
 * Describes one pinned-message render state for `PinMessageViewV2`, built through three factories:
 * `expanded`, `collapsed` and `unpinned`. Only `collapsed` can carry coupon fields, so only it can
 * produce a coupon state.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.chat.presentation.pinmessage

internal data class UiState(
    val messageId: String?,
    val isVisible: Boolean,
    val isMessageVisible: Boolean,
    val message: String? = null,
    val username: String? = null,
    val isExpanded: Boolean,
    val textViewState: TextViewState,
    val arrowRotation: ArrowRotation,
    val couponCode: String? = null,
    val discountDescription: String? = null,
) {
    /**
     * Both fields must be non-null; a coupon code alone still renders as a plain message.
     */
    fun isCouponMessage(): Boolean = (couponCode != null && discountDescription != null)

    companion object {
        // Needs a non-null message and username, and sets no coupon fields, so it never renders as
        // a coupon.
        fun expanded(
            messageId: String?,
            isVisible: Boolean,
            message: String,
            username: String,
        ) = UiState(
            messageId = messageId,
            isVisible = isVisible,
            isMessageVisible = true,
            message = message,
            username = username,
            isExpanded = true,
            textViewState = TextViewState.expanded(),
            arrowRotation = ArrowRotation.UP,
        )

        // The username may be null, in which case the view shows the bare message.
        fun collapsed(
            messageId: String?,
            isVisible: Boolean,
            message: String,
            username: String?,
            couponCode: String?,
            discountDescription: String?,
        ) = UiState(
            messageId = messageId,
            isVisible = isVisible,
            isMessageVisible = true,
            message = message,
            username = username,
            isExpanded = false,
            textViewState = TextViewState.collapsed(),
            arrowRotation = ArrowRotation.DOWN,
            couponCode = couponCode,
            discountDescription = discountDescription,
        )

        // Clears the id and text and sets `isMessageVisible` false, which hides the container even
        // when `isVisible` is true.
        fun unpinned(isVisible: Boolean = true) =
            UiState(
                messageId = null,
                isVisible = isVisible,
                isMessageVisible = false,
                message = null,
                username = null,
                isExpanded = false,
                textViewState = TextViewState.collapsed(),
                arrowRotation = ArrowRotation.DOWN,
            )
    }
}
