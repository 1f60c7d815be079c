/*
 * Holds a sampling quality starting at HIGH and a connection type read once from device info at
 * construction.
 */
package app.telemetry

import logging.Logger

class QualityChangeProvider(
    deviceInfo: DeviceInfo,
    private val eventsProvidersManager: EventsProvidersManager,
) {
    private var quality: SamplingMode = SamplingMode.HIGH
    private var connectionType: ConnectionType = deviceInfo.getConnectionType()
    private val logger = Logger("QualityChangeProvider")
}
