/*
 * Exposes CSUnmaskedView to React Native: getName supplies the component name, and
 * createViewInstance builds a new view for each rendered instance.
 */
package com.solraren.rn.masking

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

class CSUnmaskedViewManager : ViewGroupManager<CSUnmaskedView>() {
    override fun getName() = REACT_CLASS

    override fun createViewInstance(reactContext: ThemedReactContext): CSUnmaskedView =
        CSUnmaskedView(reactContext)

    companion object {
        // Returned by getName as the native component name.
        const val REACT_CLASS = "CSUnmaskedView"
    }
}
