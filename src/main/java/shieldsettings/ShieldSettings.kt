package shieldsettings

/**
 * The request-protection settings the app starts with. The protection backend's base URL comes from
 * the system property "shield.baseUrl", so that a run can point it at this machine.
 */
object ShieldSettings {
    data class Settings(val baseUrl: String)

    val settings: Settings
        get() = Settings(System.getProperty("shield.baseUrl") ?: "http://localhost:8089")
}
