package app.session

/** The app-performance monitor's samples of this process, by probe name (e.g. "cpu", "ram"). */
class SessionStore {
    private val samples = HashMap<String, MutableList<Float>>()

    @Synchronized
    fun add(probe: String, value: Float) {
        samples.getOrPut(probe) { ArrayList() }.add(value)
    }

    @Synchronized
    fun samples(probe: String): List<Float> = samples[probe].orEmpty().toList()
}
