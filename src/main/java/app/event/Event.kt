/*
 * Defines the abstract event base, whose fields are copied once from a Builder subclass at
 * construction. Subclasses supply the type, fill the builder through chained setters, implement
 * build to create the event and implement dispatch to send it.
 */
package app.event

import android.os.SystemClock
import app.telemetry.ConnectionType
import app.telemetry.DeviceInfo
import logging.Logger
import java.util.UUID
import org.json.JSONObject

/**
 * Base event class for all events
 *
 */
abstract class Event(builder: Builder) {
    companion object {
        /**
         * One Logger is shared by every event, and it can only be replaced inside Event.
         */
        @JvmStatic
        var config = Logger()
            private set
    }

    /**
     * Each instance gets a fresh random id, so two events built from one builder still differ.
     */
    val id: String = UUID.randomUUID().toString()
    val type: Int = builder.type

    val url: String = builder.url

    val retryCount: Int = builder.retryCount

    val connectionType: ConnectionType = builder.connectionType

    val carrierId: String = builder.carrierId

    val orientation: DeviceInfo.Orientation = builder.orientation

    /**
     * Only the reference is copied, so later changes to the builder's JSONObject also show here.
     */
    val originVersion: JSONObject = builder.originVersion

    val sessionCount: Int = builder.sessionCount

    val timestamp: Long = builder.timestamp

    val uptime: Long = builder.uptime

    abstract fun dispatch()

    abstract class Builder(
        internal val type: Int,
    ) {
        internal var url: String = ""
        internal var retryCount: Int = 0
        internal var connectionType: ConnectionType = ConnectionType.CONNECTIVITY_ERROR
        internal var carrierId: String = ""
        internal var orientation: DeviceInfo.Orientation = DeviceInfo.Orientation.PORTRAIT
        internal var originVersion: JSONObject = JSONObject()
        internal var sessionCount: Int = 0
        // Both clocks are read when the builder is created, not at build; uptime has no setter and
        // excludes deep sleep.
        internal var timestamp: Long = System.currentTimeMillis()
        internal var uptime: Long = SystemClock.uptimeMillis()

        abstract fun build(): Event

        fun setRetryCount(retryCount: Int) = apply { this.retryCount = retryCount }

        fun setUrl(url: String) = apply { this.url = url }

        fun setTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }

        fun setCarrierId(carrierId: String) = apply { this.carrierId = carrierId }

        fun setConnectionType(connectionType: ConnectionType) = apply { this.connectionType = connectionType }

        fun setOrientation(orientation: DeviceInfo.Orientation) = apply { this.orientation = orientation }

        fun setOriginVersion(originVersion: JSONObject) = apply { this.originVersion = originVersion }

        fun setSessionCount(sessionCount: Int) = apply { this.sessionCount = sessionCount }
    }
}
