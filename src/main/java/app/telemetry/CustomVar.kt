package app.telemetry

/** A custom variable sent with a screen view: slot index, name and value. */
data class CustomVar(val index: Int, val key: String, val value: String)

/** What a tracking check decides: go on evaluating, or stop here. */
enum class EvaluationResult { EVALUATE, PROPAGATE_STOP }
