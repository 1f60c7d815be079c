/*
 * Gates tap resolution on both the heatmap and heatmap_compose feature flags, logs the tapped
 * view's class and coordinates, and returns null on every path, Compose payloads included.
 */
package app.telemetry

import config.ConfigManager
import config.flags.isFeatureEnabled
import logging.Logger

internal class ComposeTargetResolver(private val deviceInfo: DeviceInfo) : TargetResolver {
    private val logger = Logger("TargetPositionResolverCompose")

    override fun resolve(gestureTarget: GestureTarget, x: Int, y: Int): Position? {
        // If either flag is off, this returns before anything is logged.
        if (!isFeatureEnabled(ConfigManager.getInstance(), "heatmap") || !isFeatureEnabled(ConfigManager.getInstance(), "heatmap_compose")) {
            return null
        }

        logger.debug("Tap ${gestureTarget.view::class.java.simpleName}, $x, $y")

        val payload = gestureTarget.payload
        if (payload is ComposeTargetPayload) {
            // Compose payloads are recognized but not resolved to a position
        }
        return null
    }
}
