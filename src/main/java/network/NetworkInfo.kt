package network

/** One network call as the network monitor reports it. */
data class NetworkInfo(val responseTimeMillis: Long, val errorCode: Int, val sample: Boolean, val path: String?)
