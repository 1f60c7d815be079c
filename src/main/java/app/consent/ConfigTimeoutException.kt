package app.consent

/** The SDK was asked about a request before it had its rules, and they did not come in time. */
class ConfigTimeoutException : IllegalStateException("the protection rules were not set in time")
