package app.consent

/** The stages of the SDK that metrics are recorded for. */
enum class Phase { INITIALISATION, INTERROGATION }
