/*
 * Holds optional ad-loading settings: a fetch timeout in seconds and a map of VAST attributes.
 * Instances are made only through Builder, because the constructor is private. prioritizedMerge
 * combines two options field by field.
 */
package com.zendevia.common.ad

class AdOption private constructor(
    val adsFetchTimeoutInSeconds: Int? = null,
    val vastAttributes: Map<String, String>? = null
) {
    class Builder {
        private var adsFetchTimeoutInSeconds: Int? = null
        private var vastAttributes: Map<String, String>? = null

        fun adsFetchTimeoutInSeconds(adsFetchTimeoutInSeconds: Int) = apply {
            this.adsFetchTimeoutInSeconds = adsFetchTimeoutInSeconds
        }

        fun vastAttributes(vastAttributes: Map<String, String>?) = apply {
            this.vastAttributes = vastAttributes
        }

        fun build() = AdOption(
            adsFetchTimeoutInSeconds = adsFetchTimeoutInSeconds,
            vastAttributes = vastAttributes
        )
    }

    companion object {
        const val DEFAULT_ADS_FETCH_TIMEOUT_IN_SECONDS: Int = 10

        const val DEFAULT_ADS_REQUIRED_TO_LOAD_FEEDS = false

        /**
         * Each field takes the priority value, else the other option's value, else a default. For
         * example, timeouts null and 5 give 5, and both null give 10. Missing attributes become an
         * empty map, so the merged result never holds nulls.
         */
        fun prioritizedMerge(priorityAdOption: AdOption, adOption: AdOption): AdOption {
            return Builder()
                .adsFetchTimeoutInSeconds(
                    priorityAdOption.adsFetchTimeoutInSeconds
                        ?: adOption.adsFetchTimeoutInSeconds
                        ?: DEFAULT_ADS_FETCH_TIMEOUT_IN_SECONDS
                )
                .vastAttributes(
                    priorityAdOption.vastAttributes
                        ?: adOption.vastAttributes
                        ?: emptyMap()
                )
                .build()
        }
    }
}
