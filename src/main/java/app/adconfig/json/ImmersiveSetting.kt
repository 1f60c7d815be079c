/*
 * Holds an optional top value; null means it was not given.
 */
package app.adconfig.json

data class ImmersiveSetting(val top: Int? = null)
