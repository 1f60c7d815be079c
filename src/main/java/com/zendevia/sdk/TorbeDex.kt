package com.zendevia.sdk

import com.zendevia.bus.FwReadOnlyBus
import com.zendevia.common.feed.FeedResource
import com.zendevia.common.locale.internal.LocaleHelper
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.error.player.PipEnterError
import com.zendevia.player.common.PlayerLaunchMode
import com.zendevia.player.pager.livestreamplayer.Livestream
import com.zendevia.sdk.internal.PlayerLauncher
import com.zendevia.shopping.Shopping
import com.zendevia.viewoptions.ViewOptions
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * [TorbeDex]
 * Main class responsible for Firework SDK initialization
 */
object TorbeDex {

    /**
     * Each service is resolved from the global DI scope on first access and then reused. Reading
     * one before the SDK has bound its type throws an error naming that type.
     */
    private val analyticsLazy: Lazy<FwReadOnlyBus> = SynchronizedLazyImpl<FwReadOnlyBus>({
        (GlobalDiScope.provide(createKey("", FwReadOnlyBus::class.java), ParametersHolder())
            ?: error("No value found for type " + FwReadOnlyBus::class.java))
    }, null)
    private val livestreamLazy: Lazy<Livestream> = SynchronizedLazyImpl<Livestream>({
        (GlobalDiScope.provide(createKey("", Livestream::class.java), ParametersHolder())
            ?: error("No value found for type " + Livestream::class.java))
    }, null)
    private val shoppingLazy: Lazy<Shopping> = SynchronizedLazyImpl<Shopping>({
        (GlobalDiScope.provide(createKey("", Shopping::class.java), ParametersHolder())
            ?: error("No value found for type " + Shopping::class.java))
    }, null)
    private val playerLauncherLazy: Lazy<PlayerLauncher> = SynchronizedLazyImpl<PlayerLauncher>({
        (GlobalDiScope.provide(createKey("", PlayerLauncher::class.java), ParametersHolder())
            ?: error("No value found for type " + PlayerLauncher::class.java))
    }, null)

    /**
     * [TorbeDex.analytics]
     * Read-only analytics bus
     *
     * @return [FwReadOnlyBus] analytics bus
     */
    val analytics: FwReadOnlyBus
        get() = analyticsLazy.value

    /**
     * [TorbeDex.livestream]
     *
     * @return [Livestream] livestream service
     */
    @JvmStatic
    val livestream: Livestream
        get() = livestreamLazy.value

    /**
     * [TorbeDex.shopping]
     *
     * @return [Shopping] service
     */
    @JvmStatic
    val shopping: Shopping
        get() = shoppingLazy.value

    private val playerLauncher: PlayerLauncher
        get() = playerLauncherLazy.value

    /**
     * [TorbeDex.init]
     * method responsible for Firework SDK initialization
     *
     * @param torbeDexConfig required data needed to setup TorbeDex
     * @param onSuccess function to jump if sdk was successfully initialized
     * @param onError function to jump if sdk failed during initialization
     */
    @JvmStatic
    @JvmOverloads
    fun init(
        torbeDexConfig: TorbeDexConfig,
        onSuccess: (() -> Unit)? = null,
        onError: ((FireworkInitError) -> Unit)? = null
    ) {
        FireworkIoc.init(torbeDexConfig, onSuccess, onError)
    }

    /**
     * [TorbeDex.enterPip]
     * method responsible for entering pip mode
     *
     * @param onSuccess function invoked to return a boolean value for foreground pip playing
     * @param onError function invoked to propagate pip mode failure errors
     */
    @JvmOverloads
    fun enterPip(
        onSuccess: ((isPictureInPictureFromForeground: Boolean) -> Unit)? = null,
        onError: ((error: PipEnterError) -> Unit)? = null
    ) {
        FireworkIoc.enterPip(onSuccess, onError)
    }

    /**
     * [TorbeDex.isInPip]
     * checks if any player has entered Pip mode
     *
     * @return [Boolean] true or false if pip mode is entered
     */
    fun isInPip(): Boolean {
        return FireworkIoc.isInPip()
    }

    /**
     * [TorbeDex.setLivestreamPlayerVersion]
     * Defines which LivestreamPlayer version will be used inside TorbeDex.
     *
     * @param playerVersion is new value of player version to set.
     */
    fun setLivestreamPlayerVersion(playerVersion: FwLivestreamPlayerVersion) {
        FireworkIoc.setPlayerVersion(playerVersion)
    }

    /**
     * [TorbeDex.setLocale]
     * function responsible for setting user default country locale
     *
     * @param locale new value of the locale to set
     */
    fun setLocale(locale: Locale) {
        LocaleHelper.setLocale(locale)
    }

    /**
     * [TorbeDex.setPlayerLaunchMode]
     * Defines which launch mode will be used inside TorbeDex.
     *
     * @param playerActivityLaunchMode is new value of player launch mode to set.
     */
    fun setPlayerLaunchMode(playerActivityLaunchMode: FwPlayerActivityLaunchMode) {
        FireworkIoc.setLaunchMode(playerActivityLaunchMode)
    }

    /**
     * [TorbeDex.setTrackingLevel]
     * function responsible for setting the tracking level
     *
     * @param trackingLevel new tracking level to set
     */
    fun setTrackingLevel(trackingLevel: FwTrackingLevel) {
        FireworkIoc.setTrackingLevel(trackingLevel)
    }

    /**
     * [TorbeDex.startPlayer]
     * Open new screen with player.
     *
     * @param viewOptions options to set to the opening player
     * @return [PlayerLaunchResult] with success or failure state
     */
    fun startPlayer(viewOptions: ViewOptions): PlayerLaunchResult {
        val launcher = playerLauncher
        val playerActivityLaunchMode: PlayerLaunchMode = FireworkIoc.playerLauncherMode
        // unbindDi runs before any validation, so it happens even when the launch is then
        // rejected.
        launcher.unbindDi()
        // A missing feed resource is reported as Failure, not thrown. Only ShareUrl resources get
        // the URL check below.
        val feedResource = viewOptions.baseOption.feedResource
            ?: return PlayerLaunchResult.Failure("Empty FeedResource")
        if (feedResource is FeedResource.ShareUrl) {
            val url = feedResource.shareUrl
            // URL() throws MalformedURLException for a malformed string, so a bad link throws
            // instead of returning Failure. A URL with no query yields null, which the next check
            // rejects.
            val query = URL(url).query
            // A plain substring test on the query: "?fw_video=1" passes, "?id=2" fails, and any
            // query merely containing "fw_video" also passes.
            if (query?.contains("fw_video") != true) {
                return PlayerLaunchResult.Failure("Url not supported: $url")
            }
            // Saving traffic sources runs on the launcher's coroutine scope. The player launch
            // below does not wait for it.
            launcher.coroutineScope.launch { launcher.saveTrafficSources(url) }
        }
        return launcher.launch(viewOptions, playerActivityLaunchMode)
    }

    /**
     * [TorbeDex.startPlayer]
     * Open new screen with player.
     *
     * @param viewOptions options to set to the opening player
     * @param url share url which overwrites the feedResource
     * @return [PlayerLaunchResult] with success or failure state
     */
    fun startPlayer(viewOptions: ViewOptions, url: String): PlayerLaunchResult {
        val launcher = playerLauncher
        val playerActivityLaunchMode: PlayerLaunchMode = FireworkIoc.playerLauncherMode
        launcher.unbindDi()
        // Same query check as the other overload. The feed resource already in the options is
        // ignored here.
        val query = URL(url).query
        if (query?.contains("fw_video") != true) {
            return PlayerLaunchResult.Failure("Url not supported: $url")
        }
        launcher.coroutineScope.launch { launcher.saveTrafficSources(url) }
        // Set only after the URL passes the check, so a rejected URL leaves the options' feed
        // resource unchanged.
        viewOptions.baseOption.feedResource = FeedResource.ShareUrl(url)
        return launcher.launch(viewOptions, playerActivityLaunchMode)
    }

    /**
     * [TorbeDex.closePip]
     * function responsible for closing pip mode
     */
    fun closePip() {
        FireworkIoc.closePip()
    }
}
