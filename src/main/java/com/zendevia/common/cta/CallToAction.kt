package com.zendevia.common.cta

import java.io.Serializable

/** A video's call to action: its type, the label shown, the tracking URL and the target URL. */
data class CallToAction(val type: String, val typeTranslation: String, val trackUrl: String, val url: String) : Serializable
