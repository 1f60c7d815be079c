/*
 * Supplies the metadata pair "rt" with a rate chosen by sampling mode: "5" for HIGH, "7" for LOW.
 */
package app.telemetry

internal class SamplingRateProvider(private val samplingMode: SamplingMode) : MetadataProvider {
    override fun provide(): Pair<String, String> {
        val rate = when (samplingMode) {
            SamplingMode.HIGH -> "5"
            SamplingMode.LOW -> "7"
        }
        return "rt" to rate
    }
}
