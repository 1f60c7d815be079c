package app.telemetry

import com.solraren.android.core.features.config.model.a_2

class QualityChangeProvider(
    deviceInfo: DeviceInfo,
    private val eventsProvidersManager: EventsProvidersManager,
) {
    /**
     * Starts at HIGH; the connection type is read only once, at construction.
     */
    private var quality: a_2 = a_2.HIGH
    private var connectionType: ConnectionType = deviceInfo.getConnectionType()
    private val logger = Logger("QualityChangeProvider")
}
