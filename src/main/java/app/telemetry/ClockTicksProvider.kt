package app.telemetry

import android.system.Os
import android.system.OsConstants

/**
 * The [() -> Long] provider for the CLK_TCK value, read through sysconf.
 */
object ClockTicksProvider : () -> Long {
    /**
     * Returns kernel clock ticks per second, queried on every call.
     */
    override fun invoke(): Long =
        Os.sysconf(OsConstants._SC_CLK_TCK)
}
