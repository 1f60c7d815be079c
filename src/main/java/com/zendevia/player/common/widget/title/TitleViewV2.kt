package com.zendevia.player.common.widget.title

import android.content.Context
import android.util.AttributeSet

/** The title of the V2 livestream title bar: the same one-line caption. */
class TitleViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TitleView(context, attrs)
