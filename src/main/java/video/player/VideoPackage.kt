package video.player

import com.brentvatne.exoplayer.ReactExoplayerViewManager
import com.brentvatne.exoplayer.g_2
import com.brentvatne.exoplayer.l_2
import com.brentvatne.react.VideoDecoderInfoModule
import com.brentvatne.react.VideoManagerModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class VideoPackage(
    /**
     * Optional [l_2] passed to the view manager. When null, [createViewManagers] falls back
     * to a [g_2] created for the given context.
     */
    private val playerFactory: l_2? = null,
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
        // Without an injected factory, every call builds a new g_2 for the context; nothing is
        // cached between calls.
        val playerFactory = playerFactory ?: g_2(reactContext)
        // The one view manager gets whichever factory was chosen above.
        return listOf(ReactExoplayerViewManager(playerFactory))
    }

}
