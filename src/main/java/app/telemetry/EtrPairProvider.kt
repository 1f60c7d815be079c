/*
 * Supplies the pair "etrp" with the tracker's current value as text.
 */
package app.telemetry

class EtrPairProvider(private val etrScreenEventTracker: EtrScreenEventTracker) : MetadataProvider {

    override fun provide() = "etrp" to etrScreenEventTracker.value.toString()
}
