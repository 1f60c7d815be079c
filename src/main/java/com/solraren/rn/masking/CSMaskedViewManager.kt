/*
 * Exposes CSMaskedView to React Native: getName supplies the component name, and
 * createViewInstance builds a new view for each instance.
 */
package com.solraren.rn.masking

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager

internal class CSMaskedViewManager : ViewGroupManager<CSMaskedView>() {

  override fun getName() = REACT_CLASS

  override fun createViewInstance(reactContext: ThemedReactContext): CSMaskedView =
    CSMaskedView(reactContext)


  companion object {
    // Returned by getName as the native component name.
    const val REACT_CLASS = "CSMaskedView"
  }
}
