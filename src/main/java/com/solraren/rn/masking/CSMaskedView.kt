/*
 * React view group that adds nothing to ReactViewGroup; CSMaskedViewManager creates it.
 */
package com.solraren.rn.masking

import android.content.Context
import com.facebook.react.views.view.ReactViewGroup

class CSMaskedView(context: Context) : ReactViewGroup(context)
