package defaults

object Defaults {
    /** Version of the default settings. */
    const val VERSION = 1
}
