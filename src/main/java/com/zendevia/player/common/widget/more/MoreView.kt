/*
 * A "more" widget that shows either an icon taken from its view model's state or, when the logo
 * config asks for a logo, a feed element logo loaded by the image loader, either plain or inside a
 * badge. The view model, logo config and image loader all come lazily from this view's DI scope,
 * so none is resolved until first used. init must run once a LifecycleOwner can be found in the
 * view tree. It binds the DI scope to that lifecycle, then collects the UI state and redraws on
 * each emission.
 */
package com.zendevia.player.common.widget.more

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
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape
import com.zendevia.player.common.databinding.FwPlayerCommonViewMoreBinding
import com.zendevia.uikit.R
import com.zendevia.utility.setOnSingleClick
import com.zendevia.viewoptions.LogoConfig
import kotlinx.coroutines.launch

internal class MoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ViewScopeComponent {

    override val view: View = this
    /**
     * Set at construction before binding is inflated; the lazy members below read it only on first
     * access.
     */
    override val scope: DiScope = getMoreViewScope()

    private val binding: FwPlayerCommonViewMoreBinding = FwPlayerCommonViewMoreBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    // Resolved from the factory of this view's DI scope and stored in the nearest ViewModelStoreOwner
    private val viewModel: MoreViewViewModel by SynchronizedLazyImpl({
        val key = createKey("", MoreViewViewModel::class.java)
        val factory = summonFactory(this, key, ParametersHolder()) as ViewModelProvider.Factory
        val owner = requireNotNull(findNearestViewModelStoreOwner(view)) { "Cannot find ViewModelStoreOwner" }
        // The store key is built from both the type key and this scope's id rather than the type
        // alone.
        ViewModelProvider(owner, factory).get(getViewModelKey(key, scope.scopeId), MoreViewViewModel::class.java)
    }, null)

    /**
     * A missing binding fails with IllegalStateException only on first access, not when the view
     * is constructed.
     */
    private val logoConfig: LogoConfig by SynchronizedLazyImpl({
        val key = createKey("", LogoConfig::class.java)
        (scope.provideOrNull(key, ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${LogoConfig::class.java}"))
    }, null)

    /**
     * Resolved the same way as logoConfig, so a missing binding also fails only when a logo is
     * first loaded.
     */
    private val imageLoader: ImageLoader by SynchronizedLazyImpl({
        val key = createKey("", ImageLoader::class.java)
        (scope.provideOrNull(key, ParametersHolder())
            ?: throw IllegalStateException("No value found for type ${ImageLoader::class.java}"))
    }, null)

    fun init(feedElementLogoUrl: String? = null, showLogoWithBadge: Boolean = false) {
        // Fails with IllegalArgumentException when neither this view nor any parent carries a
        // LifecycleOwner.
        val lifecycleOwner = requireNotNull(ViewTreeLifecycleOwner.get(this)) { "Cannot find LifecycleOwner" }

        bindDiToViewLifecycle()

        lifecycleOwner.lifecycleScope.launch {
            // A StateFlow delivers its current value at once, so the first draw happens as soon as
            // collection starts; collection ends when the lifecycle scope is cancelled.
            viewModel.uiState.collect {
                // When a logo is shown, the emitted state is ignored and its icon is never
                // applied.
                if (logoConfig.showLogo) {
                    showLogo(feedElementLogoUrl, showLogoWithBadge)
                } else {
                    render(binding, it)
                }
            }
        }
    }

    private fun render(
        binding: FwPlayerCommonViewMoreBinding,
        uiState: MoreViewUiState
    ) = with(binding.imgMore) {
        // A null icon leaves whatever image imgMore already has.
        uiState.icon?.let {
            setImageResource(it.drawableRes)
        }
    }

    private fun showLogo(feedElementLogoUrl: String?, showLogoWithBadge: Boolean) {
        // With no URL, only the badge is hidden and imgMore keeps its visibility. For example, a
        // URL with showLogoWithBadge true hides imgMore and shows the badge.
        if (feedElementLogoUrl.isNullOrEmpty()) {
            binding.liveLogoBadge.isVisible = false
        } else {
            binding.imgMore.isVisible = !showLogoWithBadge
            binding.liveLogoBadge.isVisible = showLogoWithBadge
            if (showLogoWithBadge) {
                showLogoImageWithBadge(feedElementLogoUrl)
            } else {
                showLogoImage(feedElementLogoUrl)
            }
        }
    }

    private fun showLogoImage(feedElementLogoUrl: String?) {
        // toInt drops the fraction, and the same pixel inset is applied on all four sides.
        val padding = resources.getDimension(R.dimen.fw__space_xsmall).toInt()
        binding.imgMore.setPadding(padding, padding, padding, padding)

        val config = ImageLoaderConfig.Builder()
            .imageViewShape(
                ImageViewShape.Circular(true)
            )
            .build()

        // showLogo only calls this with a non-empty URL, so orEmpty just meets the non-null
        // parameter.
        imageLoader.load(feedElementLogoUrl.orEmpty(), binding.imgMore, config)
    }

    private fun showLogoImageWithBadge(feedElementLogoUrl: String?) {
        binding.liveLogoBadge.bind(imageLoader, feedElementLogoUrl)
    }

    fun setOnClickListener(onClick: () -> Unit) {
        // Only a Logo config whose isClickable is exactly false skips the listener; every other
        // LogoConfig type gets it.
        if ((logoConfig as? LogoConfig.Logo)?.isClickable == false) return
        binding.root.setOnSingleClick {
            onClick()
        }
    }
}
