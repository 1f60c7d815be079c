package com.zendevia.player.common.pip

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import kotlinx.coroutines.launch

/**
 * The layer of controls over a player page. While the page's embed instance is in
 * picture-in-picture, the small window shows the video alone, so this layer is hidden.
 */
class PipAwareConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /** Follows the PiP state for [embedInstanceId] while the view's lifecycle lasts. */
    fun init(embedInstanceId: String) {
        val pipObservable = GlobalDiScope.provideOrNull(createKey("", PipObservable::class.java), ParametersHolder())
            ?: return
        val owner = ViewTreeLifecycleOwner.get(this) ?: return
        owner.lifecycleScope.launch {
            pipObservable.isInPipModeStateFlow.collect { isInPip ->
                visibility = if (isInPip && pipObservable.isInPipMode(embedInstanceId)) INVISIBLE else VISIBLE
            }
        }
    }
}
