package com.zendevia.common.ad

import java.io.Serializable

/**
 * Every subclass passes showOnlyOnce = false.
 */
sealed class InVideoPagerAdSettings(
    val adTag: String,
    val showOnlyOnce: Boolean
): Serializable {
    /**
     * Represents a PreRoll Ad.
     *
     * [adTagUrl] URL to fetch the ads.
     *
     * [interstitialAdSettings] (Optional) If provided it enables interstitial ads.
     */
    data class PreRollIma(
        val adTagUrl: String,
        val interstitialAdSettings: Interstitial?
    ) : InVideoPagerAdSettings(
        adTag = adTagUrl,
        showOnlyOnce = false
    ) {
        /**
         * Every `when` here must cover each Interstitial subclass, so adding one requires new
         * branches.
         */
        override val interval: Int
            get() = when (interstitialAdSettings) {
                is Interstitial.Fwai -> interstitialAdSettings.interval
                // Without interstitial settings, interval and offset are both 0.
                null -> 0
            }

        override val offset: Int
            get() = when (interstitialAdSettings) {
                is Interstitial.Fwai -> interstitialAdSettings.offset
                null -> 0
            }
    }

    sealed class Interstitial(
        adTag: String
    ) : InVideoPagerAdSettings(adTag = adTag, showOnlyOnce = false) {
        /**
         * Sets parameters related to interstitials ads using Fwai ad network.
         *
         * [adTag] Sets tag to fetch interstital ad.
         *
         * [offset] Defines the offset to start the ad.
         *
         * [interval] Defines the interval between ads.
         */
        class Fwai(
            adTag: String,
            override val offset: Int,
            override val interval: Int,
        ) : Interstitial(
            adTag = adTag
        )
    }

    abstract val offset: Int

    abstract val interval: Int

    companion object {
        /**
         * Serialized instances only deserialize while this stays 1.
         */
        private const val serialVersionUID: Long = 1
    }
}
