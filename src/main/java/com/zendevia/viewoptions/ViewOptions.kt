/*
 * Groups one option object per area of the view (layout, title, player, call to action, chat, ads,
 * ad badge, base and ValsaRaOption) into a single immutable ViewOptions. Its Builder holds a fully
 * built default for every area from the moment it is created. Each setter swaps in a whole
 * replacement object, and build() passes all nine current values to the private constructor.
 */
package com.zendevia.viewoptions

import com.zendevia.common.ad.AdBadgeOption
import com.zendevia.common.ad.AdOption
import com.zendevia.common.feed.FeedResource

class ViewOptions private constructor(
    val layoutOption: LayoutOption = LayoutOption.Builder().build(),
    val titleOption: TitleOption = TitleOption.Builder().build(),
    val playerOption: PlayerOption = PlayerOption.Builder().build(),
    val ctaOption: CtaOption = CtaOption.Builder().build(),
    val chatOption: ChatOption = ChatOption.Builder().build(),
    val adOption: AdOption = AdOption.Builder().build(),
    val adBadgeOption: AdBadgeOption = AdBadgeOption.Builder().build(),
    val baseOption:BaseOption = BaseOption.Builder().build(),
    val valsaRaOption: ValsaRaOption = ValsaRaOption.Builder().build()
) {

    companion object {
        val DEFAULT_FEED_RESOURCE: FeedResource.Discovery = FeedResource.Discovery
    }

    /**
     * Each new Builder calls every sub-option builder's build() once while initializing its
     * fields, so any area left unset falls back to that sub-builder's own defaults.
     */
    class Builder {
        private var layoutOption = LayoutOption.Builder().build()
        private var titleOption = TitleOption.Builder().build()
        private var playerOption = PlayerOption.Builder().build()
        private var ctaOption = CtaOption.Builder().build()
        private var chatOption = ChatOption.Builder().build()
        private var adOption = AdOption.Builder().build()
        private var adBadgeOption = AdBadgeOption.Builder().build()
        private var baseOption = BaseOption.Builder().build()
        private var valsaRaOption = ValsaRaOption.Builder().build()

        /**
         * Setters replace the stored object rather than merging with it, so the last call for an
         * area wins. Each setter returns this builder for chaining.
         */
        fun layoutOption(layoutOption: LayoutOption) = apply { this.layoutOption = layoutOption }

        fun titleOption(titleOption: TitleOption) = apply { this.titleOption = titleOption }

        fun playerOption(playerOption: PlayerOption) = apply { this.playerOption = playerOption }

        fun ctaOption(ctaOption: CtaOption) = apply { this.ctaOption = ctaOption }

        fun chatOption(chatOption: ChatOption) = apply { this.chatOption = chatOption }

        fun adOption(adOption: AdOption) = apply { this.adOption = adOption }

        fun adBadgeOption(adBadgeOption: AdBadgeOption) = apply { this.adBadgeOption = adBadgeOption }

        fun baseOption(baseOption: BaseOption) = apply { this.baseOption = baseOption}

        fun valsaRaOption(valsaRaOption: ValsaRaOption) = apply { this.valsaRaOption = valsaRaOption }

        /**
         * The builder keeps its values after build(), so it can produce several ViewOptions that
         * share the same sub-option objects.
         */
        fun build(): ViewOptions {
            return ViewOptions(
                layoutOption = layoutOption,
                titleOption = titleOption,
                playerOption = playerOption,
                ctaOption = ctaOption,
                chatOption = chatOption,
                adOption = adOption,
                adBadgeOption = adBadgeOption,
                baseOption = baseOption,
                valsaRaOption = valsaRaOption
            )
        }
    }

}
