package bridge

/** Whether the replay is handed to a bridge (web views' own recorders), which takes only the tracked views. */
class BridgeManager(private val enabled: () -> Boolean) {
    fun isEnabled(): Boolean = enabled()
}
