package com.solraren.android.core.features.config.model

import qy.d_2

/**
 * Default configuration for the [Json] parser.
 */
internal object JsonConfigurer : (d_2) -> Unit {

    /**
     * Holds no state, so this single object can serve as the configuration block wherever one is
     * needed.
     */
    override fun invoke(json: d_2) {
        json.d(true)
        json.c(true)
    }
}
