package app.consent

/** A state change of the SDK, with the code that caused it (an HTTP or page error code, or 0). */
class ClientFactory(val sdkState: SDKState, val code: Int) {
    override fun toString(): String = "$sdkState($code)"
}
