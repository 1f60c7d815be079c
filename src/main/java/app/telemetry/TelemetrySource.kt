package app.telemetry

import kotlinx.coroutines.flow.Flow

/** A named source of telemetry values. */
interface TelemetrySource {
    val name: String
    val flow: Flow<*>
}

/** A network call as telemetry keeps it: whether it had a path instead of the path itself. */
data class NetworkStatus(val responseTimeMillis: Long, val errorCode: Int, val sample: Boolean, val hasPath: Boolean)
