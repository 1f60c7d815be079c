package shield

/** When the SDK does its work: LOW waits behind the main thread's queue, HIGH goes first, LAZY waits for the first request. */
enum class InitPriority {
    LOW, HIGH, LAZY
}
