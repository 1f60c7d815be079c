/*
 * Builds and holds the SDK's global dependency graph and its process-wide settings. init rejects a
 * repeat call and a base URL that does not parse. It then clears GlobalDiScope, swaps the host's
 * log appender and runs StartDiLambda with the basic and core modules, the config and the
 * WebSocket URL. Next it resolves the session manager and marks the SDK initialized, and finally
 * loads the feature toggles on a main-thread coroutine. The launch-mode, version and tracking
 * setters only change fields here, while coreModule binds Function0 providers under the matching
 * qualifiers.
 */
package com.zendevia.sdk

import com.zendevia.di.scope.DiScope
import com.zendevia.error.player.PipEnterError
import com.zendevia.player.common.pip.PipCommander
import com.zendevia.player.common.pip.PipObservable

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zendevia.feed.feedTypeAdapterFactories
import com.zendevia.player.pager.livestreamplayer.livestreamTypeAdapterFactories
import com.zendevia.bus.FwBus
import com.zendevia.bus.FwReadOnlyBus
import com.zendevia.common.AsteriskNotationFilterMatcher
import com.zendevia.common.NetworkMonitor
import com.zendevia.common.SdkStateHolder
import com.zendevia.common.player.PlayerVersion
import com.zendevia.common.productinfo.ProductInfoProvider
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.zendevia.error.errorReportingServiceScopedModule
import com.zendevia.imageloading.ImageLoader
import com.zendevia.logger.LogAppenders
import com.zendevia.network.http.HttpClient
import com.zendevia.player.common.GlobalAudioManager
import com.zendevia.player.common.PlayerLaunchMode
import com.zendevia.sdk.internal.LogAppenderAdapter
import com.zendevia.sessionmanager.SessionManager
import com.zendevia.sessionmanager.internal.DefaultSessionManager
import com.zendevia.sessionmanager.internal.UUIDGenerator
import com.zendevia.storage.CacheWindowManager
import com.zendevia.storage.KeyValueStorage
import com.zendevia.tracking.TrackingLevel
import com.zendevia.useragent.UserAgentConfigProvider
import com.zendevia.utility.EnvironmentInfoProvider
import com.zendevia.utility.EnvironmentInfoProviderFactory
import com.zendevia.utility.UniqueIdProvider
import com.zendevia.utility.UniqueIdProviderFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Holds the SDK's graph (GlobalDiScope) and settings. The backend's base URL is the setting
 * [BASE_URL_PROPERTY]; the pixel, naboo and WebSocket URLs lie under it.
 */
internal object FireworkIoc {
    const val BASE_URL_PROPERTY = "zendevia.baseUrl"
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms, handed to CacheWindowManager.
     */
    private const val CACHE_WINDOW_MILLIS = 24 * 60 * 60 * 1000L

    /**
     * Starts as SINGLE_TASK until setLaunchMode is called; playerLauncherMode maps it by name.
     */
    var launchMode = FwPlayerActivityLaunchMode.SINGLE_TASK
        private set
    var playerVersion = FwLivestreamPlayerVersion.V1
        private set
    var trackingLevel = FwTrackingLevel.ALL
        private set
    /**
     * Computed on each read, so it always follows the latest setLaunchMode.
     */
    val playerLauncherMode: PlayerLaunchMode
        get() = toPlayerLaunchMode(launchMode)

    /** The application the graph was built for: another one (a new process) builds it anew. */
    private var application: Context? = null
    /**
     * Kept so the next init can remove this adapter from LogAppenders before adding the new one,
     * leaving only one registered.
     */
    private var logAppender: LogAppenderAdapter? = null
    /**
     * SupervisorJob keeps one failed toggle load from cancelling the scope, so a later init can
     * still launch here.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun setLaunchMode(mode: FwPlayerActivityLaunchMode) {
        launchMode = mode
    }

    fun setPlayerVersion(version: FwLivestreamPlayerVersion) {
        playerVersion = version
    }

    fun setTrackingLevel(level: FwTrackingLevel) {
        trackingLevel = level
    }

    /**
     * These three map by constant name; valueOf throws IllegalArgumentException if the target enum
     * has no constant with that name.
     */
    fun toPlayerLaunchMode(mode: FwPlayerActivityLaunchMode): PlayerLaunchMode = PlayerLaunchMode.valueOf(mode.name)

    fun toPlayerVersion(version: FwLivestreamPlayerVersion): PlayerVersion = PlayerVersion.valueOf(version.name)

    fun toTrackingLevel(level: FwTrackingLevel): TrackingLevel = TrackingLevel.valueOf(level.name)

    /**
     * Extension on the config that provides KeyValueStorage and UniqueIdProvider from the global
     * scope, so those bindings must already be registered. The !! throws NullPointerException if
     * either one is absent. The storage and the config's context build the InternalUserIdProvider
     * passed to the module lambda.
     */
    fun TorbeDexConfig.createExtendedModule(webSocketUrl: String): DiModule {
        val storage: KeyValueStorage = GlobalDiScope.provide(createKey("", KeyValueStorage::class.java), ParametersHolder())!!
        val uniqueIdProvider: UniqueIdProvider = GlobalDiScope.provide(createKey("", UniqueIdProvider::class.java), ParametersHolder())!!
        return module(ExtendedModuleLambda(InternalUserIdProvider(context, storage), this, uniqueIdProvider, webSocketUrl))
    }

    /**
     * Builds the graph at once, then loads the feature toggles; [onSuccess] follows on the main
     * thread. Errors: a second init in the same application, a base URL setting that is missing or
     * not a URL, a failure while building the graph or loading the toggles.
     */
    fun init(config: TorbeDexConfig, onSuccess: (() -> Unit)?, onError: ((FireworkInitError) -> Unit)?) {
        val app = config.context.applicationContext
        // Identity check on the application context: a repeat is rejected only when the SDK is
        // marked initialized and the application object is the same, so a different application
        // context rebuilds the graph.
        if (SdkStateHolder.isSdkInitialized() && app === application) {
            onError?.invoke(FireworkInitError.AlreadyInitialized)
            return
        }
        // Read from JVM system properties, so the host must set it before calling init; a missing
        // property gives null and then InvalidConfiguration.
        val setting = System.getProperty(BASE_URL_PROPERTY)
        // toHttpUrlOrNull accepts only http and https; a parsed host-only URL prints with a
        // trailing slash, which trimEnd removes, so the paths below can be appended with their own
        // leading slash.
        val baseUrl = setting?.toHttpUrlOrNull()?.toString()?.trimEnd('/')
        if (baseUrl == null) {
            onError?.invoke(FireworkInitError.InvalidConfiguration("$BASE_URL_PROPERTY is not a URL: $setting"))
            return
        }
        try {
            // Marked uninitialized before the graph is cleared, so a failure partway leaves the
            // SDK reported as not initialized.
            SdkStateHolder.setSdkInitialized(false)
            GlobalDiScope.clear()
            logAppender?.let(LogAppenders::remove)
            // A config without an appender leaves the field null, so the next init removes
            // nothing.
            logAppender = config.logAppender?.let(::LogAppenderAdapter)?.also(LogAppenders::add)
            // replaceFirst changes only the scheme's first "http", so http becomes ws and https
            // becomes wss; then /socket/websocket is appended to the slash-free base.
            val webSocketUrl = baseUrl.replaceFirst("http", "ws") + "/socket/websocket"
            StartDiLambda(basicModule(app, baseUrl), coreModule(config), config, webSocketUrl).invoke(GlobalDiScope)
            // The session manager watches the process lifecycle from the start.
            GlobalDiScope.provide<SessionManager>(createKey("", SessionManager::class.java), ParametersHolder())
            // Recorded only after the graph is built, so the repeat check at the top matches only
            // a completed build.
            application = app
            SdkStateHolder.setSdkInitialized(true)
        } catch (e: Exception) {
            // Any exception while clearing, registering or resolving the session manager ends init
            // here; the toggle load is skipped and onSuccess never runs.
            onError?.invoke(FireworkInitError.InitializationFailed(e))
            return
        }
        // Runs on the main dispatcher, so onSuccess and a toggle-load onError are invoked on the
        // main thread, while the earlier errors are reported on the caller's thread.
        mainScope.launch {
            try {
                initToggleHub()
            } catch (e: Exception) {
                onError?.invoke(FireworkInitError.InitializationFailed(e))
                return@launch
            }
            onSuccess?.invoke()
        }
    }

    /**
     * Singletons built only from the application context and the trimmed base URL; none of them
     * reads the config.
     */
    private fun basicModule(app: Context, baseUrl: String) = module {
        singleProvide<Context> { app }
        // The feed nodes' interactions are told apart by their GraphQL type name, a livestream detail's by interaction_type.
        singleProvide { GsonBuilder().apply { (feedTypeAdapterFactories + livestreamTypeAdapterFactories).forEach(::registerTypeAdapterFactory) }.create() }
        singleProvide { KeyValueStorage(app) }
        singleProvide { HttpClient(baseUrl) }
        singleProvide(String::class.java, "BASE_URL_QUALIFIER", BaseUrlProvider(baseUrl))
        // The pixel URL keeps a trailing slash (base + "/pixel/"), while naboo has none (base +
        // "/naboo").
        singleProvide(String::class.java, "PIXEL_BASE_URL_QUALIFIER", PixelBaseUrlProvider("$baseUrl/pixel/"))
        singleProvide(String::class.java, "NABOO_BASE_URL_QUALIFIER", BaseUrlProvider("$baseUrl/naboo"))
        singleProvide { CacheWindowManager(provide(), CACHE_WINDOW_MILLIS) }
        singleProvide(NetworkMonitor::class.java, "", NetworkMonitorFactory(this))
        singleProvide { UniqueIdProviderFactory.create() }
        singleProvide<EnvironmentInfoProvider> { EnvironmentInfoProviderFactory.create(app) }
        // Name and version are copied from ProductInfoProvider when this object is created, not on
        // each access.
        singleProvide<UserAgentConfigProvider> {
            val product = provide<ProductInfoProvider>()
            object : UserAgentConfigProvider {
                override val productName = product.productName
                override val productVersion = product.productVersion
            }
        }
        singleProvide { FwBus() }
        // The read-only bus resolves to the FwBus binding, so readers see what writers post.
        singleProvide<FwReadOnlyBus> { provide<FwBus>() }
        singleProvide<SessionManager> { DefaultSessionManager(UUIDGenerator()) }
        // A separate IO scope under its own qualifier; SupervisorJob keeps sibling jobs running
        // when one fails.
        singleProvide<CoroutineScope>("COROUTINE_SCOPE_IO_QUALIFIER") { CoroutineScope(SupervisorJob() + Dispatchers.IO) }
        errorReportingServiceScopedModule()
    }

    /**
     * Bindings taken from the host's config: client id, audio flags, cache settings, the host
     * image loader and the toggle hub, plus providers for the settings held in this object.
     */
    private fun coreModule(config: TorbeDexConfig) = module {
        singleProvide(String::class.java, "CLIENT_ID_QUALIFIER", ClientIdProvider(config))
        singleProvide(Boolean::class.java, "MUTE_ON_LAUNCH_QUALIFIER", MuteOnLaunchProvider(config))
        singleProvide(Boolean::class.java, "REMEMBER_USER_AUDIO_STATE_QUALIFIER", RememberUserAudioStateProvider(config))
        singleProvide(GlobalAudioManager::class.java, "", GlobalAudioManagerFactory(this, config))
        factoryProvide(com.zendevia.player.common.valsara.ValsaRaCompactStateProvider::class.java, "", ValsaRaCompactStateProviderFactory)
        factoryProvide(com.zendevia.player.common.analytics.VideoFinishedReporter::class.java, "", VideoFinishedReporterFactory(this))
        singleProvide<Boolean>("ENABLE_CACHE_QUALIFIER") { config.enableCache }
        singleProvide<Long>("MAX_CACHE_SIZE_IN_BYTE_QUALIFIER") { config.maxCacheSizeBytes }
        singleProvide<Boolean>("CHECKSUM_REQUIRED_QUALIFIER") { config.checksumRequired }
        singleProvide(ImageLoader::class.java, "HOST_APP_IMAGE_LOADER_QUALIFIER", ImageLoaderProvider(config))
        // The toggle hub is keyed by the config's client id; init calls initToggleHub only after
        // the graph is built.
        singleProvide(com.zendevia.featuretoggle.ToggleHub::class.java, "", ToggleHubProvider(this, config.clientId))
        factoryProvide(AsteriskNotationFilterMatcher::class.java, "", AsteriskNotationFilterMatcherFactory)
        // These three settings are bound as Function0 under their qualifiers, not as plain values.
        singleProvide(Function0::class.java, "TRACKING_LEVEL_QUALIFIER", TrackingLevelProviderFactory)
        singleProvide(Function0::class.java, "PLAYER_ACTIVITY_LAUNCH_MODE_QUALIFIER", PlayerLaunchModeProviderFactory)
        singleProvide(Function0::class.java, "LIVESTREAM_PLAYER_VERSION_QUALIFIER", PlayerVersionProviderFactory)
        singleProvide { com.zendevia.sdk.internal.PlayerLauncher(provide<Context>(), provide(), provide()) }
    }

    /** Picture-in-picture of the player shown now (TorbeDex.enterPip, isInPip, closePip). */
    fun enterPip(onSuccess: ((Boolean) -> Unit)?, onError: ((PipEnterError) -> Unit)?) =
        GlobalDiScope.provide<PipCommander>().enterPip(onSuccess, onError)

    /**
     * Reads the PiP state flow's value once; the result does not follow later changes.
     */
    fun isInPip(): Boolean = GlobalDiScope.provide<PipObservable>().isInPipModeStateFlow.value

    fun closePip() = GlobalDiScope.provide<PipCommander>().closePip()

    /**
     * Unlike the !! lookups above, a missing binding here throws IllegalStateException naming the
     * requested type.
     */
    private inline fun <reified T> DiScope.provide(): T =
        provideOrNull(createKey("", T::class.java), ParametersHolder()) ?: error("No value found for type ${T::class.java}")
}
