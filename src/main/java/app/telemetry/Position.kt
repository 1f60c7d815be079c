/*
 * Value types pairing a string ref with integer x and y coordinates.
 */
package app.telemetry

data class Position internal constructor(val id: Spec) {
    data class Coordinates internal constructor(val x: Int, val y: Int)

    data class Spec(val ref: String, val densityCoordinates: Coordinates)
}
