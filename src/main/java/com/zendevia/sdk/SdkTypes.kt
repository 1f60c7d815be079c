/*
 * Public types of the SDK's setup: the init error kinds, the launch result, log levels, the log
 * appender hook, and enums for livestream player version, activity launch mode and tracking level.
 * FireworkIoc maps those enums onto internal ones by constant name. The internal classes are
 * provider lambdas that ignore their parameters and return a fixed device id, an authenticator
 * config or the WebSocket URL.
 */
package com.zendevia.sdk

import com.zendevia.authentication.AuthenticatorConfigProvider
import com.zendevia.di.common.ParametersHolder
import com.zendevia.utility.UniqueIdProvider

/** Why TorbeDex.init failed. */
sealed class FireworkInitError(val message: String) {
    object AlreadyInitialized : FireworkInitError("TorbeDex is already initialized")
    class InvalidConfiguration(message: String) : FireworkInitError(message)
    /**
     * The message is the cause's toString, such as the exception class name followed by its
     * message.
     */
    class InitializationFailed(val cause: Throwable) : FireworkInitError(cause.toString())

    /**
     * For example, AlreadyInitialized prints as "AlreadyInitialized: TorbeDex is already
     * initialized".
     */
    override fun toString(): String = "${javaClass.simpleName}: $message"
}

sealed class PlayerLaunchResult {
    object Success : PlayerLaunchResult()
    data class Failure(val reason: String) : PlayerLaunchResult()
}

enum class FwLogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR }

/** Receives the SDK's log lines meant for the host app (TorbeDexConfig.Builder.logAppender). */
fun interface FwLogAppender {
    fun appendLog(level: FwLogLevel, tag: String, message: String, exception: Throwable?)
}

enum class FwLivestreamPlayerVersion { V1, V2 }

/**
 * Constant names must match PlayerLaunchMode, PlayerVersion and TrackingLevel, because FireworkIoc
 * converts with valueOf on the name.
 */
enum class FwPlayerActivityLaunchMode { SINGLE_TASK, SINGLE_INSTANCE, SINGLE_TASK_WITH_OWN_AFFINITY }

enum class FwTrackingLevel { NONE, ESSENTIAL, ALL }

internal class ExtendedModuleDeviceId(private val deviceId: String) : (ParametersHolder) -> String {
    override fun invoke(it: ParametersHolder): String = deviceId
}

internal class ExtendedModuleAuthenticatorConfig(
    private val config: TorbeDexConfig,
    private val internalUserId: String,
    private val uniqueIdProvider: UniqueIdProvider,
) : (ParametersHolder) -> AuthenticatorConfigProvider {
    /** The host's user id when set, else this session's unique id. */
    override fun invoke(it: ParametersHolder): AuthenticatorConfigProvider = AuthenticatorConfigProvider(
        clientId = config.clientId,
        guestId = internalUserId,
        userId = config.userId.ifEmpty { uniqueIdProvider.getUUID() },
    )
}

internal class ExtendedModuleWebSocketUrl(private val webSocketUrl: String) : (ParametersHolder) -> String {
    override fun invoke(it: ParametersHolder): String = webSocketUrl
}
