package com.zendevia.cta.internal

/** States of the video CTA button; CtaStateMapper turns each into a [CtaButtonUiState]. */
internal sealed interface CtaState

internal object CtaIdleState : CtaState

internal sealed class CtaTextState(private val text: String) : CtaState {
    fun text(): String = text
}

internal class CtaAlphaState(text: String, val alpha: Float, val color: Int) : CtaTextState(text)

internal class CtaSolidState(text: String, val color: Int) : CtaTextState(text)

internal class CtaHiddenState(text: String, val color: Int) : CtaTextState(text)

internal data class CtaButtonUiState(
    val isVisible: Boolean = false,
    val alpha: Float = 0f,
    val text: String? = null,
    val color: Int = 0
)

internal fun CtaState.toUiState(): CtaButtonUiState = CtaStateMapper.toViewState(this)

/** One-off effects of the CTA view model: the show/highlight/hide events and opening the action URL. */
internal sealed interface CtaSideEffect

internal sealed interface CtaEvent : CtaSideEffect

internal object CtaShowAnimationEvent : CtaEvent

internal object CtaHighlightEvent : CtaEvent

internal object CtaHideEvent : CtaEvent

internal data class OpenUrlAction(val url: String) : CtaSideEffect
