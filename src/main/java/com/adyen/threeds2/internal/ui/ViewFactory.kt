package com.adyen.threeds2.internal.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.Window

/**
 * The inflater factory that ThreeDSActivity installs for its window when the service
 * has a UI customization. The customization names nothing to apply yet, so it creates no view of its own: returning
 * null lets the inflater create each view as usual.
 */
class ViewFactory(
    private val window: Window,
    private val uiCustomizationHandler: UiCustomizationHandler
) : LayoutInflater.Factory2 {

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? = null

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? = null
}
