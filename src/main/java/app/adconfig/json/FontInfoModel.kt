/*
 * Carries an optional custom-font flag and font type as an immutable value whose equals and
 * hashCode compare both fields, treating two nulls as equal.
 */
package app.adconfig.json

import model.enums.FontType

class FontInfoModel(
    val isCustom: Boolean?,
    val typefaceName: FontType?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontInfoModel) return false

        // Two nulls match, but null and false do not.
        if (isCustom != other.isCustom) return false
        if (typefaceName != other.typefaceName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = isCustom?.hashCode() ?: 0
        result = 31 * result + (typefaceName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FWFontInfoModel(isCustom=$isCustom, typefaceName=$typefaceName)"
    }
}
