/*
 * Holds the CTA settings and is created only through Builder. Each setter returns the builder and
 * accepts null to clear a value.
 */
package com.zendevia.viewoptions

import com.zendevia.common.cta.CtaDelay
import com.zendevia.common.cta.CtaDelayUnit
import com.zendevia.common.cta.CtaStyle

/** The video CTA button: when it shows and is highlighted, its width mode and style; null means unset. */
class CtaOption private constructor(
    val ctaDelay: CtaDelay?,
    val ctaHighlightDelay: CtaDelay?,
    val ctaMode: CtaMode?,
    val ctaStyle: CtaStyle?,
) {
    enum class CtaMode { FULL_WIDTH, COMPACT, SIZE_TO_FIT }

    /**
     * Fallbacks for an unset mode and for a delay's unit; nothing in this class applies them.
     */
    companion object {
        val DEFAULT_CTA_DELAY_UNIT_TYPE = CtaDelayUnit.SECONDS
        val DEFAULT_CTA_MODE = CtaMode.FULL_WIDTH
    }

    class Builder {
        private var ctaDelay: CtaDelay? = null
        private var ctaHighlightDelay: CtaDelay? = null
        private var ctaMode: CtaMode? = null
        private var ctaStyle: CtaStyle? = null

        fun ctaDelay(ctaDelay: CtaDelay?) = apply { this.ctaDelay = ctaDelay }
        fun ctaHighlightDelay(ctaHighlightDelay: CtaDelay?) = apply { this.ctaHighlightDelay = ctaHighlightDelay }
        fun ctaMode(ctaMode: CtaMode?) = apply { this.ctaMode = ctaMode }
        fun ctaStyle(ctaStyle: CtaStyle?) = apply { this.ctaStyle = ctaStyle }

        /**
         * Each build makes a new option from the builder's current fields, so one builder can
         * produce several options.
         */
        fun build() = CtaOption(ctaDelay, ctaHighlightDelay, ctaMode, ctaStyle)
    }
}
