/*
 * Shows a livestream viewer count as formatted text inside a FrameLayout. The binding is inflated
 * at construction, while the view model is resolved lazily through the DI scope on first use.
 * Callers must call init() once the view sits in a tree with a LifecycleOwner. init binds DI to
 * the view's lifecycle, then collects UI state in the owner's lifecycleScope, updating the label's
 * visibility and text on each emission.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewViewerCountV2Binding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.viewerCountFeatureScope
import java.util.Locale
import kotlin.math.floor
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ViewerCountViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this

    override val scope: DiScope = viewerCountFeatureScope

    // Resolves the view model through the DI factory and the nearest ViewModelStoreOwner of this view.
    private val viewModel: ViewerCountViewModel by SynchronizedLazyImpl({
        // The same key goes to both the factory lookup and the provider, so both resolve one
        // entry.
        val key = createKey("", ViewerCountViewModel::class.java)
        val factory = summonFactory(key, ParametersHolder()) as ViewModelProvider.Factory
        // Throws IllegalArgumentException when the view model is first read, inside init's
        // collector, if no owner is found.
        val owner = requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
        ComponentViewModelProvider.provideViewModel(this, key, ViewModelProvider(owner, factory), ViewerCountViewModel::class.java)
    }, null)

    /**
     * attachToRoot is true, so the inflated layout becomes a child of this view.
     */
    private val binding: FwLivestreamPlayerViewViewerCountV2Binding =
        FwLivestreamPlayerViewViewerCountV2Binding.inflate(LayoutInflater.from(context), this, true)

    @Suppress("MagicNumber")
    private fun Float.formatWithoutZero(locale: Locale) = if (this == floor(this)) {
        String.format(locale, "%.0f", this)
    } else {
        String.format(locale, "%.1f", this)
    }

    private fun setCount(locale: Locale, count: Int) {
        // Counts below 1000 use the plural resource; 1000 to 999999 use the thousands string;
        // larger counts use the millions string. For example, 1500 becomes 1.5 and 1234567 becomes
        // "1.2".
        binding.count.text = if (count < THOUSAND) {
            context.resources.getQuantityString(R.plurals.fw_livestream_player__viewers, count, String.format(locale, "%d", count))
        } else if (count < MILLION) {
            context.getString(R.string.fw_livestream_player__viewers_count_by_k, (count / THOUSAND).formatWithoutZero(locale))
        } else {
            context.getString(R.string.fw_livestream_player__viewers_count_by_m, (count / MILLION).formatWithoutZero(locale))
        }
    }

    fun init() {
        // The owner lookup comes before DI binding, so a missing owner fails before anything is
        // bound.
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this) ?: throw IllegalArgumentException("Cannot find LifecycleOwner")
        bindDiToViewLifecycle()
        // collectLatest cancels any unfinished handling of an older state when a newer one
        // arrives.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest { state ->
                binding.count.isVisible = state.isViewerCountVisible && state.viewerCount > 0
                setCount(state.locale, state.viewerCount)
            }
        }
    }

    companion object {
        /**
         * These are Float constants, so the count divisions above keep their fractions.
         */
        private const val THOUSAND = 1000f
        private const val MILLION = 1000000f
    }
}
