package com.zendevia.player.common.widget.close

import com.zendevia.common.widget.WidgetImage
import com.zendevia.di.scope.DiScope

/** Which icon the close widget shows; showInternalCircle (a compact story block without its icon) hides it. */
data class CloseUiState(
    val showCloseIcon: Boolean = false,
    val showFullscreenIcon: Boolean = false,
    val showPipIcon: Boolean = false,
    val showInternalCircle: Boolean = false,
    val closeIcon: WidgetImage?,
    val pipIcon: WidgetImage?,
)

/** What a tap on the close widget asks of its screen. */
enum class CloseUiAction { OnCloseClicked, OnFullscreenClicked, OnPipClicked }

/** The close widget's own scope, holding its view model factory. */
internal fun getCloseFeatureScope(): DiScope = DiScope().also(CloseFeatureScopeInit)
