/*
 * Turns a CtaState into the CtaButtonUiState the button renders. Only the alpha state passes its
 * own alpha; the solid and hidden states use full alpha, and hidden differs from solid only by
 * isVisible being false.
 */
package com.zendevia.cta.internal

internal object CtaStateMapper {
    fun toViewState(state: CtaState): CtaButtonUiState {
        return when (state) {
            // Idle maps to the CtaButtonUiState defaults, the same value the view model uses as
            // its initial UI state.
            CtaIdleState -> CtaButtonUiState()

            is CtaTextState -> when (state) {
                is CtaAlphaState -> CtaButtonUiState(
                    isVisible = true,
                    alpha = state.alpha,
                    text = state.text(),
                    color = state.color
                )
                is CtaSolidState -> CtaButtonUiState(
                    isVisible = true,
                    alpha = 1f,
                    text = state.text(),
                    color = state.color
                )
                is CtaHiddenState -> CtaButtonUiState(
                    isVisible = false,
                    alpha = 1f,
                    text = state.text(),
                    color = state.color
                )
            }
        }
    }
}
