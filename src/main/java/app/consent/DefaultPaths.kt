package app.consent

import shieldrules.HttpMethod

/** The SDK's own endpoints on the main rule's host, protected like the rules' paths. */
enum class DefaultPaths(val path: String, val method: HttpMethod) {
    FINGERPRINT("/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/fp", HttpMethod.GET),
    METRICS("/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/pm", HttpMethod.POST),
    CONFIG("/149e9513-01fa-4fb0-aad4-566afd725d1b/2d206a39-8ed7-437e-a3be-862e0f06eea3/mfc", HttpMethod.POST),
}
