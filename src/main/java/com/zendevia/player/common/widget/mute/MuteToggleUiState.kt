package com.zendevia.player.common.widget.mute

import com.zendevia.common.widget.WidgetImage

/** The host's icons for the muted and unmuted states of the mute toggle. */
internal data class MuteToggleUiState(val muteIcon: WidgetImage?, val unmuteIcon: WidgetImage?)
