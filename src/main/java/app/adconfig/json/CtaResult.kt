package app.adconfig.json

import model.enums.CtaStatus

/** The host's answer to a CTA click: its status and a message to show. */
data class CtaResult(
    val status: CtaStatus? = null,
    val message: String? = null,
)
