/*
 * Sets the Settings and a Long version on a Config builder. The built Config is what
 * MessageDsl.setConfig takes.
 */
package app.urls

class ConfigDsl private constructor(
        private val builder: Config.Builder
) {
    companion object {
        fun create(builder: Config.Builder): ConfigDsl = ConfigDsl(builder)
    }

    fun build(): Config {
        return builder.build()
    }
    fun setSettings(value: Config.Settings) {
        builder.settings = value
    }
    fun setVersion(version: Long) {
        builder.version = version
    }
}
