package com.zendevia.useragent.internal

/** The platform's HTTP agent (e.g. "Dalvik/2.1.0 (Linux; U; Android 15; ...)"). */
internal object BaseUserAgentProvider : () -> String {
    override fun invoke(): String = System.getProperty("http.agent").orEmpty()
}

/** The host app's package name. */
internal class SimulatorCheck(private val helper: UserAgentInfoHelperImpl) : () -> String {
    override fun invoke(): String = helper.context.packageName
}

/** "KEY/value"; a missing value stays empty. */
internal object UserAgentPairFormatter : (Pair<String, String?>) -> CharSequence {
    override fun invoke(pair: Pair<String, String?>): CharSequence = "${pair.first}/${pair.second.orEmpty()}"
}
