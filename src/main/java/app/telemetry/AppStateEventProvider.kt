/*
 * Pairs an EventsProvidersManager with a logger tagged with this class's name.
 */
package app.telemetry

import logging.Logger

class AppStateEventProvider(val eventsProvidersManager: EventsProvidersManager) {

    val logger = Logger("AppStateEventProvider")
}
