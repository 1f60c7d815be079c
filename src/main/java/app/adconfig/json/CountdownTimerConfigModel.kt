/*
 * Holds two optional countdown-timer settings as an immutable value whose equals and hashCode
 * cover both fields, so equal configs collapse together in sets and map keys.
 */
package app.adconfig.json

import model.enums.Appearance

class CountdownTimerConfigModel(
    val isHidden: Boolean?,
    val appearance: Appearance?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CountdownTimerConfigModel) return false

        if (isHidden != other.isHidden) return false
        if (appearance != other.appearance) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields hash as 0; for example isHidden=true with appearance=null gives 31*1231+0 =
        // 38161.
        var result = isHidden?.hashCode() ?: 0
        result = 31 * result + (appearance?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FWCountdownTimerConfigurationModel(isHidden=$isHidden, appearance=$appearance)"
    }
}
