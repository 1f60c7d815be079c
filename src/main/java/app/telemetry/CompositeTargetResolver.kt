/*
 * Asks each wrapped resolver in the order given and returns the first non-null position, or null
 * when every resolver declines or none are given.
 */
package app.telemetry

class CompositeTargetResolver(
    private vararg val resolvers: TargetResolver
) : TargetResolver {
    override fun resolve(
        target: GestureTarget,
        rawX: Int,
        rawY: Int
    ): Position? {
        resolvers.forEach { resolver ->
            val result = resolver.resolve(target, rawX, rawY)
            if (result != null) {
                return result
            }
        }

        return null
    }
}
