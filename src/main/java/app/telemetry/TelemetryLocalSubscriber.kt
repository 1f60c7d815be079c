/*
 * Supplies an empty JSON object as the payload for every telemetry report, so this subscriber adds
 * no report data of its own.
 */
package app.telemetry

import app.telemetry.DeviceInfo
import logging.Logger
import config.flags.ConfigSource
import org.json.JSONObject

class TelemetryLocalSubscriber(
    deviceInfo: DeviceInfo,
    configuration: ConfigSource,
) :
    BaseTelemetrySubscriber(deviceInfo, configuration) {
    init {
        Logger("TelemetryLocalSubscriber")
    }

    override fun buildPayload(telemetryReport: TelemetryReport): JSONObject = JSONObject()
}
