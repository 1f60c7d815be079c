/*
 * Provides a nested-lambda way to assemble ViewOptions: viewOptions { } runs the block against a
 * fresh ViewOptions.Builder and then builds it. Each extension inside builds one sub-option from a
 * new builder and hands it to the enclosing builder's setter. Player and player UI options nest
 * further in the same way; for example, viewOptions { playerOptions { playerUiOptions {
 * muteButtonOptions { } } } } builds the mute button option first, then the player UI option, then
 * the player option, and finally ViewOptions itself. Because every extension starts from a new
 * builder, calling one twice replaces the earlier result instead of adding to it.
 */
package com.zendevia.viewoptions

import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdOption
import com.zendevia.common.player.ActionButtonOption
import com.zendevia.common.player.CloseButtonOption
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.common.player.MuteButtonOption
import com.zendevia.common.player.PipButtonOption
import com.zendevia.common.player.PlaybackButtonOption
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.common.player.VideoDetailsOption

/**
 * The block runs to completion before build(), so every setter and nested option block inside it
 * takes effect. An empty block yields the Builder's initial defaults.
 */
fun viewOptions(lambda: ViewOptions.Builder.() -> Unit): ViewOptions {
    val builder = ViewOptions.Builder()
    lambda(builder)
    return builder.build()
}

/**
 * apply runs the block on the new sub-builder and returns that builder, so build() sees every
 * setting made in the block.
 */
fun ViewOptions.Builder.adBadgeOptions(lambda: AdBadgeOption.Builder.() -> Unit) {
    this.adBadgeOption(AdBadgeOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.adOptions(lambda: AdOption.Builder.() -> Unit) {
    this.adOption(AdOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.baseOptions(lambda: BaseOption.Builder.() -> Unit) {
    this.baseOption(BaseOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.chatOptions(lambda: ChatOption.Builder.() -> Unit) {
    this.chatOption(ChatOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.ctaOptions(lambda: CtaOption.Builder.() -> Unit) {
    this.ctaOption(CtaOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.layoutOptions(lambda: LayoutOption.Builder.() -> Unit) {
    this.layoutOption(LayoutOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.playerOptions(lambda: PlayerOption.Builder.() -> Unit) {
    this.playerOption(PlayerOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.valsaRaOptions(lambda: ValsaRaOption.Builder.() -> Unit) {
    this.valsaRaOption(ValsaRaOption.Builder().apply(lambda).build())
}

fun ViewOptions.Builder.titleOptions(lambda: TitleOption.Builder.() -> Unit) {
    this.titleOption(TitleOption.Builder().apply(lambda).build())
}

/* Player */
fun PlayerOption.Builder.actionButtonOptions(lambda: ActionButtonOption.Builder.() -> Unit) {
    this.actionButtonOption(ActionButtonOption.Builder().apply(lambda).build())
}

fun PlayerOption.Builder.livestreamCountDownOptions(lambda: LivestreamCountDownOption.Builder.() -> Unit) {
    this.livestreamCountDownOption(
        LivestreamCountDownOption
            .Builder()
            .apply(lambda)
            .build()
    )
}

fun PlayerOption.Builder.playerUiOptions(lambda: PlayerUiOption.Builder.() -> Unit) {
    this.playerUiOption(PlayerUiOption.Builder().apply(lambda).build())
}

/* Player UI */
fun PlayerUiOption.Builder.closeButtonOptions(lambda: CloseButtonOption.Builder.() -> Unit) {
    this.closeButtonOption(CloseButtonOption.Builder().apply(lambda).build())
}

fun PlayerUiOption.Builder.muteButtonOptions(lambda: MuteButtonOption.Builder.() -> Unit) {
    this.muteButtonOption(MuteButtonOption.Builder().apply(lambda).build())
}

fun PlayerUiOption.Builder.pipButtonOptions(lambda: PipButtonOption.Builder.() -> Unit) {
    this.pipButtonOption(PipButtonOption.Builder().apply(lambda).build())
}

fun PlayerUiOption.Builder.playbackButtonOptions(lambda: PlaybackButtonOption.Builder.() -> Unit) {
    this.playbackButtonOption(PlaybackButtonOption.Builder().apply(lambda).build())
}

/**
 * The name differs from what it sets: the built VideoDetailsOption is passed to
 * videoDetailsOption.
 */
fun PlayerUiOption.Builder.playerDetailOptions(lambda: VideoDetailsOption.Builder.() -> Unit) {
    this.videoDetailsOption(VideoDetailsOption.Builder().apply(lambda).build())
}
