/*
 * Describes a gradient as an optional orientation plus an optional list of color strings, compared
 * and hashed by value.
 */
package app.adconfig.json

import model.enums.GradientOrientation

class GradientDrawableModel(
    val orientation: GradientOrientation?,
    val colors: List<String>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GradientDrawableModel) return false

        if (orientation != other.orientation) return false
        // List equality is element by element and depends on order, so the same colors in another
        // order make a different gradient.
        if (colors != other.colors) return false

        return true
    }

    override fun hashCode(): Int {
        var result = orientation?.hashCode() ?: 0
        result = 31 * result + (colors?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FWGradientDrawableModel(orientation=$orientation, colors=$colors)"
    }
}
