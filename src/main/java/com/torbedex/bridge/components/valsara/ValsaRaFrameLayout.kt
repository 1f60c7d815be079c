package com.torbedex.bridge.components.valsara

import android.widget.FrameLayout
import app.adconfig.json.VideoFeedPropsModel
import app.valsara.ValsaRaFragment
import com.facebook.react.uimanager.ThemedReactContext

/** The FWValsaRa view: holds the props set from JS and the story block fragment made by "create". */
class ValsaRaFrameLayout(context: ThemedReactContext) : FrameLayout(context) {
    var videoFeedPropsModel: VideoFeedPropsModel = VideoFeedPropsModel()

    var valsaRaFragment: ValsaRaFragment? = null

    fun release() {
        valsaRaFragment = null
        removeAllViews()
    }
}
