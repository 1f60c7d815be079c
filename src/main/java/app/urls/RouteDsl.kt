/*
 * Wraps a Route.Builder. Create it from a builder, set the relative time and timestamp on that
 * builder, then call build to get the Route.
 */
package app.urls

class RouteDsl private constructor(
        private val builder: Route.Builder
) {
    companion object {
        fun create(builder: Route.Builder): RouteDsl = RouteDsl(builder)
    }

    fun build(): Route {
        return builder.build()
    }
    fun setRelativeTime(relativeTime: Long) {
        builder.relativeTime = relativeTime
    }
    fun setTimestamp(timestamp: Long) {
        builder.timestamp = timestamp
    }
}
