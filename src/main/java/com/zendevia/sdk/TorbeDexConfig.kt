/*
 * Holds SDK settings and can only be produced through the nested Builder. Callers chain setters on
 * the builder, each returning the builder via apply, then call build(). build() copies every
 * builder value into a new config whose properties are readable in the module but settable only by
 * the config itself. An empty client id is rejected, and every other setting falls back to the
 * companion defaults.
 */
package com.zendevia.sdk

import android.content.Context
import com.zendevia.imageloading.ImageLoader
import com.zendevia.livestream.LivestreamPlayerInitializer

class TorbeDexConfig private constructor() {

    internal var checksumRequired: Boolean = false
        private set

    internal var clientId: String = ""
        private set

    /**
     * This is lateinit, and build() assigns it before returning, so any config handed out by the
     * builder has it set.
     */
    internal lateinit var context: Context
        private set

    internal var enableCache: Boolean = true
        private set

    /**
     * Stays null unless imageLoader() was called on the builder.
     */
    internal var imageLoaderImpl: ImageLoader? = null
        private set

    /**
     * Also lateinit and assigned in build(); it is an empty list when no initializer was added.
     */
    internal lateinit var livestreamPlayerInitializers: List<LivestreamPlayerInitializer>
        private set

    internal var logAppender: FwLogAppender? = null
        private set

    internal var maxCacheSizeBytes: Long = DEFAULT_MAX_CACHE_SIZE_IN_BYTE
        private set

    internal var muteOnLaunch: Boolean = DEFAULT_MUTE_ON_LAUNCH
        private set

    internal var rememberUserAudioState: Boolean = DEFAULT_REMEMBER_USER_AUDIO_STATE
        private set

    /**
     * Empty unless userId() was given; build() copies the empty value without checking it.
     */
    internal var userId: String = ""
        private set

    companion object {
        /**
         * 25 × 1024 × 1024 = 26,214,400 bytes (25 MiB); the L suffix keeps the product in Long
         * arithmetic.
         */
        private const val DEFAULT_MAX_CACHE_SIZE_IN_BYTE = 25L * 1024 * 1024
        private const val DEFAULT_MUTE_ON_LAUNCH = false
        private const val DEFAULT_REMEMBER_USER_AUDIO_STATE = false
    }

    class Builder(private val context: Context) {
        private var clientId: String = ""
        private var userId: String = ""
        private var imageLoaderImpl: ImageLoader? = null
        private var logAppender: FwLogAppender? = null
        private val livestreamPlayerInitializers = mutableListOf<LivestreamPlayerInitializer>()
        private var checksumRequired = false
        private var enableCache = true
        private var maxCacheSizeBytes = DEFAULT_MAX_CACHE_SIZE_IN_BYTE
        private var muteOnLaunch = DEFAULT_MUTE_ON_LAUNCH
        private var rememberUserAudioState = DEFAULT_REMEMBER_USER_AUDIO_STATE

        /**
         * Initializers accumulate in call order, and passing the same instance twice adds it
         * twice.
         */
        fun addLivestreamPlayerInitializer(livestreamPlayerInitializer: LivestreamPlayerInitializer) =
            apply { this.livestreamPlayerInitializers.add(livestreamPlayerInitializer) }

        fun build(): TorbeDexConfig {
            return TorbeDexConfig().also {
                it.context = context

                // Only emptiness is checked, so a whitespace-only client id passes; on an empty
                // one the exception means no config is returned.
                if (clientId.isNotEmpty()) {
                    it.clientId = clientId
                } else {
                    throw IllegalStateException("Client Id needs to be set")
                }

                it.userId = userId

                it.imageLoaderImpl = imageLoaderImpl
                // A copy of the builder's list is assigned here, so initializers added to
                // this builder after build() do not appear in the built config.
                it.livestreamPlayerInitializers = livestreamPlayerInitializers.toList()
                it.checksumRequired = checksumRequired
                it.enableCache = enableCache
                it.maxCacheSizeBytes = maxCacheSizeBytes
                it.muteOnLaunch = muteOnLaunch
                it.logAppender = logAppender
                it.rememberUserAudioState = rememberUserAudioState
            }
        }

        fun checksumRequired(checksumRequired: Boolean) =
            apply { this.checksumRequired = checksumRequired }

        fun clientId(clientId: String) = apply { this.clientId = clientId }

        fun enableCache(enable: Boolean) = apply { this.enableCache = enable }

        fun imageLoader(imageLoader: ImageLoader) =
            apply { this.imageLoaderImpl = imageLoader }

        fun logAppender(logAppender: FwLogAppender) =
            apply { this.logAppender = logAppender }

        /**
         * No range check is made, so any Long, including zero or a negative value, reaches the
         * config.
         */
        fun maxCacheSizeBytes(maxCacheSizeBytes: Long) =
            apply { this.maxCacheSizeBytes = maxCacheSizeBytes }

        fun muteOnLaunch(muteOnLaunch: Boolean) =
            apply { this.muteOnLaunch = muteOnLaunch }

        fun rememberUserAudioState(rememberUserAudioState: Boolean) =
            apply { this.rememberUserAudioState = rememberUserAudioState }

        fun userId(userId: String) = apply { this.userId = userId }
    }
}
