/*
 * Describes video player settings as one immutable value: fit and loop mode, visible controls and
 * buttons, call-to-action style and delays, autoplay, chat text styling and safe-area handling.
 * Every property is nullable, so an absent setting stays null and each reader must choose its own
 * fallback. Nested classes group the call-to-action delay, button style and chat shadow values.
 */
package app.adconfig.json

import model.enums.CtaDelayType
import model.enums.FitMode
import model.enums.LoopMode
import model.enums.WidthMode

/**
 * The outer properties have no defaults, so every constructor call must pass all of them, using
 * null for unset ones.
 */
data class FWVideoPlayerConfigModel(
    // Video Player
    val playerStyle: FitMode?,
    val videoCompleteAction: LoopMode?,

    // Configurações
    val showShareButton: Boolean?,
    val ctaButtonStyle: FWCtaButtonStyleModel?,
    val showMuteButton: Boolean?,
    val showPlaybackButton: Boolean?,
    val showBranding: Boolean?,
    val ctaDelay: FWCtaDelayModel?,
    val ctaHighlightDelay: FWCtaDelayModel?,
    val shareBaseUrl: String?,
    val ctaWidth: WidthMode?,
    val enablePictureInPicture: Boolean?,
    val showVideoDetailTitle: Boolean?,

    // Botões
    val buttonConfiguration: ButtonsConfig?,
    val videoPlayerLogoConfiguration: LogoSetting?,
    val countdownTimerConfiguration: CountdownTimerConfigModel?,
    val actionButtonStyle: ButtonSetting?,
    val cancelButtonStyle: ButtonSetting?,
    val showFullScreenIcon: Boolean?,

    // Autoplay
    val enableAutoPlay: Boolean?,
    val enableAutoPause: Boolean?,

    val enableSmallSizeInCompact: Boolean?,

    // Chat
    val chatStyle: FWChatStyleModel?,

    val shouldExtendMediaOutsideSafeArea: Boolean?,
    val additionalControlsInset: ImmersiveSetting?,

) {
    /**
     * Both fields default to null, so an empty instance means no delay is configured.
     */
    data class FWCtaDelayModel(
        val type: CtaDelayType? = null,
        val value: Double? = null
    )

    data class FWCtaButtonStyleModel(
        val backgroundColor: String? = null,
        val fontSize: Int? = null,
        val textColor: String? = null,
        val shape: ButtonShape? = null
    )

    /**
     * Unlike the delay and button classes, these chat classes have no defaults and need every
     * argument.
     */
    data class FWChatStyleModel(
        val textColor: String?,
        val textShadow: FWTextShadowModel?
    )
    data class FWTextShadowModel(
        val opacity: Double?,
        val color: String?,
        val offsetX: Double?,
        val offsetY: Double?,
        val radius: Double?
    )
}
