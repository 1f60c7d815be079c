package remote

/** The server's config as it sends it: flag and int setting values by their keys. */
class RemoteConfig(
    val flags: Map<String, Boolean>? = null,
    val intConfigs: Map<String, Int>? = null,
)
