/*
 * A single restart mode with its wire string; this enum has no parsing helper.
 */
package model.enums

enum class RestartMode(val rawValue: String) {
    RestartingActivity("restartingActivity");
}
