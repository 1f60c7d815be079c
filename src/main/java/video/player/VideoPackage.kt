package video.player

import com.brentvatne.exoplayer.ReactExoplayerViewManager
import com.brentvatne.exoplayer.DefaultReactExoplayerConfig
import com.brentvatne.exoplayer.ReactExoplayerConfig
import com.brentvatne.react.VideoDecoderInfoModule
import com.brentvatne.react.VideoManagerModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class VideoPackage(
    /**
     * Optional [ReactExoplayerConfig] passed to the view manager. When null, [createViewManagers] falls back
     * to a [DefaultReactExoplayerConfig] created for the given context.
     */
    private val playerFactory: ReactExoplayerConfig? = null,
) : ReactPackage {

    /**
     * Register videos native module
     */
    override fun createNativeModules(
        reactContext: ReactApplicationContext
    ): List<NativeModule> {
        return listOf(
            VideoDecoderInfoModule(reactContext),
            VideoManagerModule(reactContext)
        )
    }

    /**
     * Register videos view managers
     */
    override fun createViewManagers(
        reactContext: ReactApplicationContext
    ): List<ViewManager<*, *>> {
        // Without an injected factory, every call builds a new DefaultReactExoplayerConfig for the context; nothing is
        // cached between calls.
        val playerFactory = playerFactory ?: DefaultReactExoplayerConfig(reactContext)
        // The one view manager gets whichever factory was chosen above.
        return listOf(ReactExoplayerViewManager(playerFactory))
    }

}
