/*
 * Shows a live viewer count as a localized plain, thousands or millions label inside this
 * FrameLayout. The binding is inflated at construction, and the view model is resolved lazily
 * through the DI scope and the nearest ViewModelStoreOwner. init() must run once the view tree has
 * a LifecycleOwner. It binds DI to the view's lifecycle first, then collects uiState and sets the
 * visibility and text again for each state.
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
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewViewerCountBinding
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.player.pager.livestreamplayer.internal.widget.viewercount.viewerCountFeatureScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.math.floor

internal class ViewerCountView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this
    override val scope: DiScope = viewerCountFeatureScope

    // Resolves the view model through the DI factory and the nearest ViewModelStoreOwner.
    private val viewModel: ViewerCountViewModel by ParametersHolder().let { paramsHolder ->
        SynchronizedLazyImpl({
            // Runs on first read of viewModel, which in init() happens only after
            // bindDiToViewLifecycle().
            val key = createKey("", ViewerCountViewModel::class.java)
            val factory = summonFactory(key, paramsHolder) as ViewModelProvider.Factory
            // Throws IllegalArgumentException when findNearestViewModelStoreOwner returns null.
            val owner = requireNotNull(view.findNearestViewModelStoreOwner()) { "Cannot find ViewModelStoreOwner" }
            ComponentViewModelProvider.provideViewModel(this, key, ViewModelProvider(owner, factory), ViewerCountViewModel::class.java)
        }, null)
    }
    // Inflated and attached as this layout's child during construction, so binding.count exists
    // before init() runs.
    private val binding = FwLivestreamPlayerViewViewerCountBinding.inflate(LayoutInflater.from(context), this, true)

    // Rounds to one decimal and drops a trailing zero: 12.0 prints as "12" and 12.345 as "12.3",
    // with the locale choosing the decimal separator.
    private fun formatWithoutZero(value: Float, locale: Locale): String {
        val rounded = roundToTenth(value)
        return if (rounded == floor(rounded)) {
            String.format(locale, "%.0f", rounded)
        } else {
            String.format(locale, "%.1f", rounded)
        }
    }

    // Math.round on the scaled Float gives an Int, rounding half up: 12.345 becomes 123.45, then
    // 123, then 12.3.
    private fun roundToTenth(value: Float): Float = Math.round(value * 10) / 10f

    // Counts below 1000 print as whole numbers, those that round below 1000K as thousands, and the rest
    // as millions. K and M are floats, so the division keeps the fraction: 12_345 becomes 12.345
    // and prints as "12.3".
    private fun setCount(locale: Locale, count: Int) {
        binding.count.text = when {
            count < K ->
                context.getString(R.string.fw_livestream_player__viewer_count, String.format(locale, "%d", count))
            // Checking the rounded value avoids "1000K": 999_960 gives 999.96, which rounds to
            // 1000.0, so it falls through to millions and prints as "1".
            roundToTenth(count / K) < K ->
                context.getString(R.string.fw_livestream_player__viewer_count_k, formatWithoutZero(count / K, locale))
            else ->
                context.getString(R.string.fw_livestream_player__viewer_count_m, formatWithoutZero(count / M, locale))
        }
    }

    fun init() {
        // Throws IllegalArgumentException unless this view or an ancestor has a LifecycleOwner
        // set.
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()

        // The collector lives in the owner's lifecycleScope and stops when that owner is
        // destroyed.
        lifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collectLatest {
                binding.count.isVisible = it.isViewerCountVisible
                setCount(it.locale, it.viewerCount)
            }
        }
    }

    companion object {
        private const val K = 1000f
        private const val M = 1_000_000f
    }
}
