package app.consent

/** Counts the spans a sampler handed out. */
open class SamplerBase {
    var count: Int = 0
}
