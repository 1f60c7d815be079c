/*
 * Turns a parsed video feed properties model, together with app-wide settings, into a ViewOptions
 * builder for the video feed view. toViewOptions creates one fresh builder per option group. It
 * fills each group only from values that are present and pass their blank or range checks. It
 * nests the player UI, action button and countdown options inside the player option, then gathers
 * every group into a new ViewOptions.Builder. Private helpers turn drawable names into resource
 * ids, icon sources into tinted images and VAST entries into a string map, and getTypeface turns
 * font info into a Typeface. The object keeps no state of its own; each call reads AppSettings and
 * the initialization provider's current activity at that moment.
 */
package app.support

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import app.adconfig.json.AdConfigModel
import app.adconfig.json.ButtonShape
import app.adconfig.json.FontInfoModel
import app.adconfig.json.IconSource
import app.adconfig.json.VideoFeedPropsModel
import com.zendevia.common.PlayerMode
import com.zendevia.common.Theme
import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdBadgeTextType
import com.zendevia.common.ad.AdOption
import com.zendevia.common.chat.ChatStyle
import com.zendevia.common.chat.TextShadow
import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.cta.CtaStyle
import com.zendevia.common.feed.FeedLayout
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.feed.FeedTitlePosition
import com.zendevia.common.player.ActionButtonOption
import com.zendevia.common.player.CloseButtonOption
import com.zendevia.common.player.LivestreamCountDownOption
import com.zendevia.common.player.MuteButtonOption
import com.zendevia.common.player.PipButtonOption
import com.zendevia.common.player.PlaybackButtonOption
import com.zendevia.common.player.PlayerUiOption
import com.zendevia.common.player.VideoDetailsOption
import com.zendevia.common.widget.ActionButton
import com.zendevia.common.widget.Shape
import com.zendevia.common.widget.WidgetImage
import com.zendevia.viewoptions.BaseOption
import com.zendevia.viewoptions.ChatOption
import com.zendevia.viewoptions.CtaOption
import com.zendevia.viewoptions.ImmersiveParam
import com.zendevia.viewoptions.LayoutOption
import com.zendevia.viewoptions.LogoConfig
import com.zendevia.viewoptions.PlayerOption
import com.zendevia.viewoptions.ValsaRaOption
import com.zendevia.viewoptions.TitleOption
import com.zendevia.viewoptions.ViewOptions
import com.torbedex.bridge.FWInitializationProvider
import model.enums.AdBadgeLabel
import model.enums.Appearance
import model.enums.ContentType
import model.enums.CtaDelayType
import model.enums.FitMode
import model.enums.FontType
import model.enums.GradientOrientation
import model.enums.LayoutType
import model.enums.LogoType
import model.enums.LoopMode
import model.enums.NestingMode
import model.enums.WidthMode

/**
 * Converts config-resolved properties into ViewOptions.
 */
object ViewOptionsMapper {
    /**
     * Each factory constructs a new builder on every call, so two calls to toViewOptions never
     * share builder state.
     */
    private fun createActionButtonBuilder(): ActionButtonOption.Builder = ActionButtonOption.Builder()
    private fun createAdBadgeBuilder(): AdBadgeOption.Builder = AdBadgeOption.Builder()
    private fun createAdBuilder(): AdOption.Builder = AdOption.Builder()
    private fun createBaseBuilder(): BaseOption.Builder = BaseOption.Builder()
    private fun createChatBuilder(): ChatOption.Builder = ChatOption.Builder()
    private fun createCloseButtonBuilder(): CloseButtonOption.Builder = CloseButtonOption.Builder()
    private fun createCtaBuilder(): CtaOption.Builder = CtaOption.Builder()

    /**
     * Seeds a play icon width of 36 and an item spacing of 4, both converted by
     * DimensionConverter.toPx against the current activity. When no activity is available it
     * returns a plain builder without these two seeds.
     */
    private fun createLayoutBuilder(): LayoutOption.Builder {
        val activity = FWInitializationProvider.instance.currentActivity() ?: return LayoutOption.Builder()
        // toViewOptions can replace both seeds later: playIconWidth when playIcon.iconWidth is set
        // and not negative, and itemSpacing when vfc.itemSpacing is set and not negative.
        return LayoutOption.Builder().playIconWidth(DimensionConverter.toPx(36f, activity), ).itemSpacing(DimensionConverter.toPx(4f, activity))
    }

    private fun createMuteButtonBuilder(): MuteButtonOption.Builder = MuteButtonOption.Builder()
    private fun createPipButtonBuilder(): PipButtonOption.Builder = PipButtonOption.Builder()
    private fun createPlaybackButtonBuilder(): PlaybackButtonOption.Builder = PlaybackButtonOption.Builder()
    private fun createLivestreamCountDownBuilder(): LivestreamCountDownOption.Builder = LivestreamCountDownOption.Builder()
    /**
     * Picture-in-picture starts disabled and is enabled only when the player configuration sets
     * enablePictureInPicture to true.
     */
    private fun createPlayerBuilder(): PlayerOption.Builder = PlayerOption.Builder().enablePipMode(false)
    private fun createPlayerUiBuilder(): PlayerUiOption.Builder = PlayerUiOption.Builder()
    private fun createValsaRaBuilder(): ValsaRaOption.Builder = ValsaRaOption.Builder()
    private fun createTitleBuilder(): TitleOption.Builder = TitleOption.Builder()
    private fun createVideoDetailsBuilder(): VideoDetailsOption.Builder = VideoDetailsOption.Builder()

    /**
     * Looks up a drawable resource by name in the app's own package. A null or blank name gives
     * null. getIdentifier returns 0 when no resource matches, and that is also turned into null,
     * as is any exception from the lookup.
     */
    private fun findDrawableId(
        context: Context,
        name: String?,
    ): Int? {
        if (name.isNullOrBlank()) return null
        return try {
            context.resources.getIdentifier(name, "drawable", context.packageName).takeIf { it != 0 }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Gives null when the source is absent or its image name resolves to no drawable, so the tint
     * is then never parsed. A null or blank tint gives an image with a null tint.
     */
    private fun createWidgetImage(
        context: Context,
        iconSource: IconSource?,
    ): WidgetImage? {
        if (iconSource == null) return null
        val resId = findDrawableId(context, iconSource.imageName) ?: return null
        val tintColor = iconSource.tintColor?.takeIf { it.isNotBlank() }?.let { ColorParser.parseColor(it) }
        return WidgetImage(resId, tintColor)
    }

    /**
     * A null list gives null, while any non-null list, even an empty one, gives a map. Entries
     * whose name or value is null or blank are dropped.
     */
    private fun buildVastAttributes(vastEntries: List<AdConfigModel.VastEntry>?): Map<String, String>? {
        if (vastEntries == null) return null
        val map = mutableMapOf<String, String>()
        for (entry in vastEntries) {
            if (!entry.name.isNullOrBlank() && !entry.value.isNullOrBlank()) {
                // A repeated name keeps the later value, e.g. entries (k, a) then (k, b) give
                // {k=b}.
                map[entry.name] = entry.value
            }
        }
        return map
    }

    /**
     * Converts the VideoFeedProps into a ViewOptions builder.
     */
    fun toViewOptions(
        context: Context?,
        props: VideoFeedPropsModel?,
    ): ViewOptions.Builder {
        // A missing context or missing props gives an empty builder with no option groups set, not
        // an error.
        if (context == null) return ViewOptions.Builder()
        if (props == null) return ViewOptions.Builder()

        // There is one builder per option group. The sections below fill them, and each is built
        // exactly once near the end, either into the player builder or into the returned
        // ViewOptions builder.
        val layoutBuilder = createLayoutBuilder()
        val titleBuilder = createTitleBuilder()
        val playerBuilder = createPlayerBuilder()
        val playerUiBuilder = createPlayerUiBuilder()
        val videoDetailsBuilder = createVideoDetailsBuilder()
        val closeBtnBuilder = createCloseButtonBuilder()
        val pipBtnBuilder = createPipButtonBuilder()
        val muteBtnBuilder = createMuteButtonBuilder()
        val playbackBtnBuilder = createPlaybackButtonBuilder()
        val baseBuilder = createBaseBuilder()
        val adBadgeBuilder = createAdBadgeBuilder()
        val ctaBuilder = createCtaBuilder()
        val chatBuilder = createChatBuilder()
        val adBuilder = createAdBuilder()
        val liveStreamBuilder = createLivestreamCountDownBuilder()
        val actionBuilder = createActionButtonBuilder()
        val valsaRaBuilder = createValsaRaBuilder()

        // FeedResource
        when (props.source) {
            // A null source, or a source whose required ids are missing, sets no feed resource at
            // all.
            null -> { /* null source, skip */ }
            ContentType.Discover -> baseBuilder.feedResource(FeedResource.Discovery)
            ContentType.Channel -> {
                val ch = props.channel
                if (ch != null) baseBuilder.feedResource(FeedResource.Channel(channelId = ch))
            }
            // Both a channel and a playlist id are needed; if either one is missing, no resource
            // is set.
            ContentType.Playlist -> {
                val ch = props.channel
                val pl = props.playlist
                if (ch != null && pl != null) {
                    baseBuilder.feedResource(FeedResource.Playlist(channelId = ch, playlistId = pl))
                }
            }
            // Missing parameters become an empty map, so a channel id alone is enough for this
            // type.
            ContentType.DynamicContent -> {
                val ch = props.channel
                if (ch != null) {
                    baseBuilder.feedResource(FeedResource.DynamicContent(channelId = ch, dynamicContentParameters = props.dynamicContentParameters ?: hashMapOf()))
                }
            }
            ContentType.HashtagPlaylist -> {
                val ch = props.channel
                if (ch != null) {
                    val expr = props.hashtagFilterExpression
                    // A null or blank filter expression falls back to a plain channel feed instead
                    // of a hashtag feed.
                    if (expr.isNullOrBlank()) {
                        baseBuilder.feedResource(FeedResource.Channel(channelId = ch))
                    } else {
                        baseBuilder.feedResource(FeedResource.ChannelHashtag(channelId = ch, hashtagFilterExpression = expr))
                    }
                }
            }
            ContentType.Sku -> {
                val ch = props.channel
                // Missing product ids become an empty list, so the channel id is the only
                // requirement.
                if (ch != null) baseBuilder.feedResource(FeedResource.Sku(channelId = ch, productIds = props.productIds ?: emptyList()))
            }
            ContentType.ShareUrl -> {
                val url = props.shareUrl
                if (url != null) baseBuilder.feedResource(FeedResource.ShareUrl(shareUrl = url))
            }
            ContentType.SingleContent -> {
                val id = props.contentId
                if (id != null) baseBuilder.feedResource(FeedResource.SingleContent(singleContentId = id))
            }
            else -> {}
        }

        // Layout mode
        when (props.mode) {
            null -> {} // keep SDK default
            LayoutType.Row -> layoutBuilder.feedLayout(FeedLayout.HORIZONTAL)
            LayoutType.Column -> layoutBuilder.feedLayout(FeedLayout.VERTICAL)
            LayoutType.Grid -> layoutBuilder.feedLayout(FeedLayout.GRID)
        }

        // Video Feed Configuration
        val vfc = props.videoFeedConfiguration

        // Blank color strings are skipped before parsing, and a null configuration skips the whole
        // chain.
        vfc?.backgroundColor
            ?.takeIf { it.isNotBlank() }
            ?.let { layoutBuilder.backgroundColor(ColorParser.parseColor(it)) }

        // A radius of 0 passes the check and still turns rounded corners on, with a zero radius;
        // only negative values leave corners unchanged.
        vfc?.cornerRadius
            ?.takeIf { it >= 0 }
            ?.let {
                layoutBuilder.roundedCorner(true)
                    .roundedCornerRadius(DimensionConverter.toPx(it, context))
            }

        // Only a strictly positive ratio is applied. A ratio of 0 or below leaves the layout
        // builder's ratio untouched.
        vfc?.aspectRatio
            ?.takeIf { it > 0.0 }
            ?.let { layoutBuilder.aspectRatio(it) }

        // Video Feed Configuration - title
        val title = vfc?.title
        // Each title field is checked on its own, so one invalid value skips only its own setter.
        // The font size must be above 0 and the line count must be from 1 to 5; e.g. 6 lines is
        // ignored while 3 is applied.
        if (title != null) {
            val hidden = title.isHidden
            val textColor = title.textColor?.takeIf { it.isNotBlank() }
            val fontSize = title.fontSize?.takeIf { it > 0 }
            val numLines = title.numberOfLines?.takeIf { it in 1..5 }
            val bgColor = title.backgroundColor?.takeIf { it.isNotBlank() }
            val gradient = title.gradientDrawable
            val typeface = getTypeface(context, title.fontInfo)

            // isHidden is inverted because the builder takes a show flag. A null isHidden leaves
            // title visibility unset.
            hidden?.let { titleBuilder.showFeedTitle(!it) }
            textColor?.let { titleBuilder.feedTitleTextColor(ColorParser.parseColor(it)) }
            fontSize?.let { titleBuilder.feedTitleTextSize(DimensionConverter.toSp(it, context)) }
            numLines?.let { titleBuilder.feedTitleTextNumberOfLines(it) }
            typeface?.let { titleBuilder.feedTitleTextTypeface(it) }
            bgColor?.let { titleBuilder.feedTitleBackgroundColor(ColorParser.parseColor(it)) }

            // The gradient is used only when there is an orientation and at least one color. It is
            // passed in addition to any plain background color set above.
            if (gradient != null) {
                val orientation = gradient.orientation
                val colors = gradient.colors
                if (orientation != null && !colors.isNullOrEmpty()) {
                    val gradientOrientation =
                        when (orientation) {
                            // Each configured orientation maps to the Android orientation of the
                            // same name. The else branch sends any other value to left-to-right.
                            GradientOrientation.TOP_BOTTOM -> GradientDrawable.Orientation.TOP_BOTTOM
                            GradientOrientation.TR_BL -> GradientDrawable.Orientation.TR_BL
                            GradientOrientation.RIGHT_LEFT -> GradientDrawable.Orientation.RIGHT_LEFT
                            GradientOrientation.BR_TL -> GradientDrawable.Orientation.BR_TL
                            GradientOrientation.BOTTOM_TOP -> GradientDrawable.Orientation.BOTTOM_TOP
                            GradientOrientation.BL_TR -> GradientDrawable.Orientation.BL_TR
                            GradientOrientation.LEFT_RIGHT -> GradientDrawable.Orientation.LEFT_RIGHT
                            GradientOrientation.TL_BR -> GradientDrawable.Orientation.TL_BR
                            else -> GradientDrawable.Orientation.LEFT_RIGHT
                        }
                    // The color strings are parsed in list order into the int array that
                    // GradientDrawable spreads along the chosen orientation.
                    val parsedColors = colors.map { ColorParser.parseColor(it) }.toIntArray()
                    titleBuilder.feedTitleBackgroundDrawable(GradientDrawable(gradientOrientation, parsedColors))
                }
            }
        }

        // Video Feed Configuration - titlePosition
        when (vfc?.titlePosition) {
            NestingMode.Nested -> layoutBuilder.feedTitlePosition(FeedTitlePosition.NESTED)
            NestingMode.Stacked -> layoutBuilder.feedTitlePosition(FeedTitlePosition.STACKED)
            null -> {}
        }

        // Video Feed Configuration - playIcon
        val playIcon = vfc?.playIcon
        if (playIcon != null) {
            val hidden = playIcon.isHidden
            val iconWidth = playIcon.iconWidth?.takeIf { it >= 0 }

            // Unlike the title, a null isHidden counts as shown here. showPlayIcon gets true
            // unless isHidden is exactly true, and it is set whenever a playIcon block exists.
            layoutBuilder.showPlayIcon(hidden != true)
            // Replaces the width of 36 seeded in createLayoutBuilder; a width of 0 passes the
            // check.
            iconWidth?.let { layoutBuilder.playIconWidth(DimensionConverter.toPx(it, context)) }
        }

        // Video Feed Configuration - showAdBadge
        vfc?.showAdBadge
            ?.let { adBadgeBuilder.adBadgeShowOnThumbnails(it) }

        // Ad Badge config from AppSettings.config (top-level, not under videoFeedConfiguration)
        val adConfig = AppSettings.config
        when (adConfig.badgeTextType) {
            // The badge label, colors and typeface below are read from AppSettings.config on every
            // call. They apply whether or not props carry a video feed configuration.
            AdBadgeLabel.Ad -> adBadgeBuilder.adBadgeLabel(AdBadgeTextType.AD)
            AdBadgeLabel.Sponsored -> adBadgeBuilder.adBadgeLabel(AdBadgeTextType.SPONSORED)
            null -> {}
        }
        adConfig.backgroundColor
            ?.takeIf { it.isNotBlank() }
            ?.let { adBadgeBuilder.adBadgeBackColor(ColorParser.parseColor(it)) }
        adConfig.textColor
            ?.takeIf { it.isNotBlank() }
            ?.let { adBadgeBuilder.adBadgeTextColor(ColorParser.parseColor(it)) }
        getTypeface(context, adConfig.fontInfo)
            ?.let { adBadgeBuilder.adBadgeTypeface(it) }

        // Video Feed Configuration - enableAutoplay
        vfc?.enableAutoplay
            ?.let { playerBuilder.autoplay(it) }

        // Share base URL
        AppSettings.shareBaseUrl?.let { playerBuilder.shareBaseUrl(it) }

        // Video Player Configuration
        val vpc = props.videoPlayerConfiguration

        // This runs after the AppSettings.shareBaseUrl assignment above, so a non-null player shareBaseUrl
        // replaces the tag value.
        vpc?.shareBaseUrl?.let { playerBuilder.shareBaseUrl(it) }
        // The SDK handles CTA clicks only when AppSettings.appHandlesCtaClick is false. When it is true, it
        // does not.
        playerBuilder.sdkHandleCtaButtonClick(!AppSettings.appHandlesCtaClick)

        // Video Feed Configuration
        vfc?.gridColumns
            ?.takeIf { it > 0 }
            ?.let { layoutBuilder.columnCount(it) }

        // The converted spacing is halved before it is set, e.g. a converted value of 10 becomes
        // 5. It replaces the spacing seeded in createLayoutBuilder.
        vfc?.itemSpacing
            ?.takeIf { it >= 0 }
            ?.let { layoutBuilder.itemSpacing(DimensionConverter.toPx(it, context).div(2)) }

        when (vpc?.playerStyle) {
            FitMode.Fit -> playerBuilder.playerMode(PlayerMode.FIT_MODE)
            FitMode.Full -> playerBuilder.playerMode(PlayerMode.FULL_BLEED_MODE)
            null -> {}
        }

        // The flag is inverted relative to looping: Loop passes false and AdvanceToNext passes
        // true.
        when (vpc?.videoCompleteAction) {
            LoopMode.Loop -> playerBuilder.autoPlayOnComplete(false)
            LoopMode.AdvanceToNext -> playerBuilder.autoPlayOnComplete(true)
            null -> {}
        }

        vpc?.showShareButton?.let { playerBuilder.showShareButton(it) }
        // A false value keeps the disabled state set in createPlayerBuilder; only true enables
        // picture-in-picture.
        vpc?.enablePictureInPicture?.let { playerBuilder.enablePipMode(it) }

        when (vpc?.ctaWidth) {
            WidthMode.FullWidth -> ctaBuilder.ctaMode(CtaOption.CtaMode.FULL_WIDTH)
            WidthMode.Compact -> ctaBuilder.ctaMode(CtaOption.CtaMode.COMPACT)
            WidthMode.SizeToFit -> ctaBuilder.ctaMode(CtaOption.CtaMode.SIZE_TO_FIT)
            null -> {} // keep SDK default
        }

        // A CtaStyle is built whenever a ctaButtonStyle block exists, even if every field in it is
        // invalid. Each absent or invalid field becomes null inside the style, e.g. a fontSize of
        // 0 gives a null size.
        vpc?.ctaButtonStyle?.let { cs ->
            val bgColor =
                cs.backgroundColor
                    ?.takeIf { it.isNotBlank() }
                    ?.let { ColorParser.parseColor(it) }
            val fontSize =
                cs.fontSize
                    ?.takeIf { it > 0 }
                    ?.let { DimensionConverter.toSp(it, context) }
            val textColor =
                cs.textColor
                    ?.takeIf { it.isNotBlank() }
                    ?.let { ColorParser.parseColor(it) }

            val shape =
                when (cs.shape) {
                    // Only these two shapes are mapped; any other value, including null, gives a
                    // null shape. The action and cancel button styles below use the same mapping.
                    ButtonShape.ROUND_RECTANGLE -> Shape.SHAPE_ROUND_RECTANGLE
                    ButtonShape.OVAL -> Shape.SHAPE_OVAL
                    else -> null
                }

            ctaBuilder.ctaStyle(CtaStyle(shape, bgColor, textColor, fontSize))
        }

        // Video Player Configuration - actionButtonStyle
        vpc?.actionButtonStyle?.let { abc ->
            actionBuilder.actionButton(
                ActionButton(
                    abc.backgroundColor?.takeIf { it.isNotBlank() }?.let { ColorParser.parseColor(it) },
                    abc.textColor?.takeIf { it.isNotBlank() }?.let { ColorParser.parseColor(it) },
                    when (abc.shape) {
                        ButtonShape.ROUND_RECTANGLE -> Shape.SHAPE_ROUND_RECTANGLE
                        ButtonShape.OVAL -> Shape.SHAPE_OVAL
                        else -> null
                    },
                    abc.dividingLineColor?.takeIf { it.isNotBlank() }?.let { ColorParser.parseColor(it) },
                ),
            )
        }

        // Video Player Configuration - cancelButtonStyle
        vpc?.cancelButtonStyle?.let { cbc ->
            actionBuilder.cancelButton(
                ActionButton(
                    cbc.backgroundColor?.takeIf { it.isNotBlank() }?.let { ColorParser.parseColor(it) },
                    cbc.textColor?.takeIf { it.isNotBlank() }?.let { ColorParser.parseColor(it) },
                    when (cbc.shape) {
                        ButtonShape.ROUND_RECTANGLE -> Shape.SHAPE_ROUND_RECTANGLE
                        ButtonShape.OVAL -> Shape.SHAPE_OVAL
                        else -> null
                    },
                ),
            )
        }
        // The action button option is built and attached even when neither style block is present,
        // so the player always gets one, possibly with no buttons set.
        playerBuilder.actionButtonOption(actionBuilder.build())

        // Video Player Configuration - chatStyle
        vpc?.chatStyle?.let { cs ->
            val textColor =
                cs.textColor
                    ?.takeIf { it.isNotBlank() }
                    ?.let { ColorParser.parseColor(it) }

            // The shadow fields start as null and stay null when textShadow is absent. A
            // TextShadow is still passed, holding four nulls.
            var shadowColorInt: Int? = null
            var shadowOffsetX: Float? = null
            var shadowOffsetY: Float? = null
            var shadowRadius: Float? = null
            cs.textShadow?.let { shadow ->
                val cn = shadow.color
                val op = shadow.opacity

                // When opacity is present it is combined with the color through
                // ColorParser.withAlpha. A null or blank color leaves the shadow color null even
                // if an opacity is set.
                if (!cn.isNullOrBlank()) {
                    shadowColorInt =
                        if (op != null) {
                            ColorParser.withAlpha(op, cn)
                        } else {
                            ColorParser.parseColor(cn)
                        }
                }

                // The offsets and radius are only converted to Float. They do not go through
                // DimensionConverter, unlike the dimension fields elsewhere in this method.
                shadowOffsetX = shadow.offsetX?.toFloat()
                shadowOffsetY = shadow.offsetY?.toFloat()
                shadowRadius = shadow.radius?.toFloat()
            }

            chatBuilder.chatStyle(ChatStyle(textColor, TextShadow(shadowColorInt, shadowOffsetX, shadowOffsetY, shadowRadius)))
        }

        // Video Player Configuration - ctaDelay
        vpc?.ctaDelay?.let { delay ->
            val type = delay.type
            // Constant is read as seconds and Percentage as a percentage, e.g. value 3 with
            // Constant gives a 3-second delay. A null value, or any other type, sets no delay.
            val value = delay.value
            if (value != null) {
                when (type) {
                    CtaDelayType.Constant -> ctaBuilder.ctaDelay(CtaDelay(value.toFloat(), CtaDelayUnit.SECONDS))
                    CtaDelayType.Percentage -> ctaBuilder.ctaDelay(CtaDelay(value.toFloat(), CtaDelayUnit.PERCENTAGE))
                    else -> {}
                }
            }
        }

        // Video Player Configuration - ctaHighlightDelay
        vpc?.ctaHighlightDelay?.let { hl ->
            val type = hl.type
            // Uses the same type-to-unit mapping as the CTA delay above, but applies it to the
            // highlight delay.
            val value = hl.value
            if (value != null) {
                when (type) {
                    CtaDelayType.Constant -> ctaBuilder.ctaHighlightDelay(CtaDelay(value.toFloat(), CtaDelayUnit.SECONDS))
                    CtaDelayType.Percentage -> ctaBuilder.ctaHighlightDelay(CtaDelay(value.toFloat(), CtaDelayUnit.PERCENTAGE))
                    else -> {}
                }
            }
        }

        // Video Player Configuration - buttons
        vpc?.showMuteButton?.let { playerBuilder.showMuteButton(it) }
        vpc?.showPlaybackButton?.let { playerBuilder.showPlayPauseButtonInVideo(it) }
        vpc?.showBranding?.let { playerBuilder.showFireworkLogo(it) }
        vpc?.showVideoDetailTitle?.let { videoDetailsBuilder.showCaption(it) }

        // Video Player Configuration - buttonConfiguration (images only)
        val buttonConfiguration = vpc?.buttonConfiguration
        // Every icon setter is called even when the button configuration is absent, and then it
        // receives null. createWidgetImage also gives null for a name that matches no drawable.
        videoDetailsBuilder.buttonIcon(createWidgetImage(context, buttonConfiguration?.videoDetailButton))
        closeBtnBuilder.icon(createWidgetImage(context, buttonConfiguration?.closeButton))
        pipBtnBuilder.icon(createWidgetImage(context, buttonConfiguration?.pipButton))
        muteBtnBuilder
            .muteIcon(createWidgetImage(context, buttonConfiguration?.muteButton))
            .unmuteIcon(createWidgetImage(context, buttonConfiguration?.unmuteButton))
        playbackBtnBuilder
            .playIcon(createWidgetImage(context, buttonConfiguration?.playButton))
            .pauseIcon(createWidgetImage(context, buttonConfiguration?.pauseButton))
        // Each button sub-builder is built at this point, so all icon setters above must run
        // before it.
        playerUiBuilder.videoDetailsOption(videoDetailsBuilder.build())
            .closeButtonOption(closeBtnBuilder.build())
            .pipButtonOption(pipBtnBuilder.build())
            .muteButtonOption(muteBtnBuilder.build())
            .playbackButtonOption(playbackBtnBuilder.build())
        playerBuilder.playerUiOption(playerUiBuilder.build())

        // Ad Configuration
        val ac = props.adConfiguration
        // vastAttributes is passed even when the configuration's entry list is null, in which case
        // buildVastAttributes hands over null.
        if (ac != null) {
            adBuilder.vastAttributes(buildVastAttributes(ac.vastAttributes))
            ac.adsFetchTimeout?.let { adBuilder.adsFetchTimeoutInSeconds(it) }
        }

        val logoConfig = vpc?.videoPlayerLogoConfiguration
        val logoType = logoConfig?.option
        val logoUrl = logoConfig?.encodedId
        // The logo is clickable unless isClickable is false. A logo is set only for the Creator or ChannelAggregator
        // type with a non-blank URL.
        val showBorder = logoConfig?.isClickable ?: true
        if (logoType == LogoType.Creator && !logoUrl.isNullOrBlank()) {
            playerBuilder.logoConfig(LogoConfig.Logo.CreatorLogo(logoUrl, showBorder))
        } else if (logoType == LogoType.ChannelAggregator && !logoUrl.isNullOrBlank()) {
            playerBuilder.logoConfig(LogoConfig.Logo.AggregatorLogo(logoUrl, showBorder))
        }

        // Video Player Configuration - countdownTimerConfiguration
        val countdownTimerConfiguration = vpc?.countdownTimerConfiguration
        // A missing countdown configuration, or a null isHidden, hides the countdown. It is shown
        // only when isHidden is exactly false.
        val timerTheme = countdownTimerConfiguration?.appearance
        val timerIsHidden = countdownTimerConfiguration?.isHidden ?: true
        liveStreamBuilder.isHidden(timerIsHidden)
        // A theme is set only for Light or Dark; any other value leaves the countdown builder's
        // theme unchanged.
        when (timerTheme) {
            Appearance.Light -> liveStreamBuilder.theme(Theme.LIGHT)
            Appearance.Dark -> liveStreamBuilder.theme(Theme.DARK)
            else -> {}
        }
        playerBuilder.livestreamCountDownOption(liveStreamBuilder.build())

        // Video Player Configuration - story block
        vpc?.enableAutoPlay?.let { valsaRaBuilder.enableAutoPlay(it) }
        // These story block flags go to the ValsaRa builder rather than the player builder, and
        // each is set only when present.
        vpc?.showFullScreenIcon?.let { valsaRaBuilder.showFullScreenIcon(it) }
        vpc?.enableAutoPause?.let { valsaRaBuilder.enableAutoPause(it) }
        vpc?.enableSmallSizeInCompact?.let { valsaRaBuilder.enableSmallSizeInCompact(it) }

        // Only the top inset is used. A null top becomes 0 before it is converted to px.
        vpc?.additionalControlsInset?.let { inset ->
            valsaRaBuilder.setImmersiveParam(ImmersiveParam(DimensionConverter.toPx(inset.top ?: 0, context)))
        }

        // Immersive mode is set on the player builder, apart from the ImmersiveParam given to the
        // ValsaRa builder above.
        vpc?.shouldExtendMediaOutsideSafeArea?.let { playerBuilder.enableImmersiveMode(it) }

        // The share URL callback from AppSettings is passed without any condition.
        playerBuilder.shareUrlCustomCallBack(AppSettings.shareUrlCallback)

        // The returned builder receives the remaining top-level groups. The player UI, action
        // button and countdown options reach it only inside the player option. The caller still
        // has to finish and build it.
        return ViewOptions.Builder()
            .layoutOption(layoutBuilder.build())
            .titleOption(titleBuilder.build())
            .playerOption(playerBuilder.build())
            .baseOption(baseBuilder.build())
            .adBadgeOption(adBadgeBuilder.build())
            .ctaOption(ctaBuilder.build())
            .adOption(adBuilder.build())
            .chatOption(chatBuilder.build())
            .valsaRaOption(valsaRaBuilder.build())
    }

    /**
     * Gives null when the font info or its typeface name is missing. For a custom font, the asset
     * path is the typeface's rawValue, and if Typeface.createFromAsset throws, the exception
     * reaches the caller. Otherwise the name picks a built-in family.
     */
    fun getTypeface(
        context: Context,
        fontInfo: FontInfoModel?,
    ): Typeface? {
        if (fontInfo == null) return null
        val fontType = fontInfo.typefaceName ?: return null
        // A null isCustom takes the built-in branch, the same as false.
        return when (fontInfo.isCustom) {
            true -> Typeface.createFromAsset(context.assets, fontType.rawValue)
            else ->
                when (fontType) {
                    // Names other than these four, including DefaultBold's non-bold sibling, give
                    // Typeface.DEFAULT.
                    FontType.DefaultBold -> Typeface.DEFAULT_BOLD
                    FontType.SansSerif -> Typeface.SANS_SERIF
                    FontType.Serif -> Typeface.SERIF
                    FontType.Monospace -> Typeface.MONOSPACE
                    else -> Typeface.DEFAULT
                }
        }
    }
}
