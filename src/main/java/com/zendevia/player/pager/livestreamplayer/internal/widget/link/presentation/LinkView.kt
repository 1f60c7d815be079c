/*
 * Keeps a horizontally scrolling strip of LinkItemView rows in step with LinkViewModel, inside the
 * LinearLayout that is this view's first child. init must run once the view has a
 * ViewTreeLifecycleOwner. It records the children already present, binds DI to the view lifecycle,
 * and starts two collectors on that lifecycle's scope. Each UI state may first drop every added
 * row, then adds missing links in order or removes the listed ones, and finally recomputes
 * container visibility. View actions open URLs through the hosting activity.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.link.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zendevia.common.getActivity
import com.zendevia.common.openUrl
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.internal.live.widget.paused.presentation.ComponentViewModelProvider
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.linkFeatureScope
import kotlinx.coroutines.launch

internal class LinkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs), ViewScopeComponent {

    override val view: ViewGroup = this
    override val scope: DiScope = linkFeatureScope()

    // The view model is resolved lazily from the nearest ViewModelStoreOwner using the DI factory
    private val viewModel: LinkViewModel by run {
        val paramsHolder = ParametersHolder()
        SynchronizedLazyImpl<LinkViewModel>({
            val key = createKey("", LinkViewModel::class.java)
            val factory = summonFactory(this, key, paramsHolder) as ViewModelProvider.Factory
            // This lookup runs on first access, which happens inside the collectors started by
            // init, so the view must already be in a tree with a store owner.
            val owner = requireNotNull(findNearestViewModelStoreOwner(this.view)) {
                "Cannot find ViewModelStoreOwner"
            }
            ComponentViewModelProvider.provideViewModel(
                this,
                key,
                ViewModelProvider(owner, factory),
                LinkViewModel::class.java
            )
        }, null)
    }

    /**
     * Stays null if the first child is not a LinearLayout, and then every state update leaves the
     * views untouched.
     */
    private var containerView: LinearLayout? = null

    // Number of children the container had before any link views were added; those are never touched
    private var initChildCount: Int = 0

    /**
     * Both requireNotNull calls throw if no lifecycle owner is found, before any collector starts.
     */
    fun init(onLinkClick: (String, String) -> Unit) {
        containerView = view.getChildAt(0) as? LinearLayout
        // For example, two static children give 2, so link rows are inserted from index 2 onward
        // and clearView never removes the static ones.
        initChildCount = containerView?.childCount ?: 0
        val lifecycle = requireNotNull(ViewTreeLifecycleOwner.get(this)) { "Cannot find LifecycleOwner" }
        bindDiToViewLifecycle()
        observeUiState(lifecycle, onLinkClick)
        observeUiAction(lifecycle)
    }

    private fun addNewLinkView(
        container: LinearLayout,
        link: LinkItem,
        insertIndex: Int,
        onLinkClick: (String, String) -> Unit
    ): Int {
        val linkItemView = LinkItemView(container.context).apply {
            // This tag on the row itself is what addViewForLink and removeViewByLinkId compare
            // against link.id.toString().
            tag = link.id
            setLink(link.id.toString(), link.prompt, link.url) { _, title, url ->
                onLinkClick.invoke(link.id ?: "", title ?: "")
                viewModel.onLinkClicked(title, url)
            }
        }
        container.addView(
            linkItemView,
            insertIndex,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // Returning the slot after the new row makes the next link go directly after it, so rows
        // follow the order of the list.
        return insertIndex + 1
    }

    private fun addViewByLinks(
        container: LinearLayout,
        links: List<LinkItem>,
        onLinkClick: (String, String) -> Unit
    ) {
        // The index is threaded through the loop. For links A and B with A already at index 2, A
        // is found and 3 is returned, then B is searched from 3 and inserted at 3 if absent.
        var lastIndex: Int = initChildCount
        links.forEach { link ->
            lastIndex = addViewForLink(container, link, lastIndex, onLinkClick)
        }
    }

    private fun addViewForLink(
        container: LinearLayout,
        link: LinkItem,
        initIndex: Int,
        onLinkClick: (String, String) -> Unit
    ): Int {
        var hasExisted = false
        var lastIndex: Int = initIndex
        // Only children from initIndex on are searched, and non-row children are skipped.
        for (index in initIndex until container.childCount) {
            val child = container.getChildAt(index)
            if (child !is LinkItemView) continue
            if (child.tag == link.id.toString()) {
                hasExisted = true
                lastIndex = index + 1
                break
            }
        }
        return if (!hasExisted) {
            addNewLinkView(container, link, lastIndex, onLinkClick)
        } else {
            // An existing row is kept as it is, and the next search starts just after it.
            lastIndex
        }
    }

    /**
     * For each link, only the first matching row is removed. Links without a row are ignored.
     */
    private fun removeViewByLinkId(container: LinearLayout, links: List<LinkItem>) {
        links.forEach { link ->
            for (index in initChildCount until container.childCount) {
                val child = container.getChildAt(index)
                if (child !is LinkItemView) continue
                if (child.tag == link.id.toString()) {
                    container.removeView(child)
                    break
                }
            }
        }
    }

    private fun clearView(container: LinearLayout) {
        val start = initChildCount
        val end = container.childCount
        // With 2 static children and 3 rows, childCount is 5, so removeViews(2, 3) drops exactly
        // the rows.
        val count = end - initChildCount
        // The count check skips the call when no rows were added.
        if (start >= 0 && count > 0) {
            container.removeViews(start, count)
        }
    }

    private fun observeUiState(lifecycle: LifecycleOwner, onLinkClick: (String, String) -> Unit) {
        lifecycle.lifecycleScope.launch {
            viewModel.uiState.collect { state ->
                if (state.isClear) {
                    containerView?.also { container ->
                        clearView(container)
                    }
                }
                if (state.isActive) {
                    containerView?.also { container ->
                        addViewByLinks(
                            container,
                            state.links,
                            onLinkClick = onLinkClick
                        )
                    }
                } else {
                    // An inactive state removes only the links it lists, not every row.
                    containerView?.also { container ->
                        removeViewByLinkId(
                            container,
                            state.links
                        )
                    }
                }
                switchVisible()
            }
        }
    }

    private fun observeUiAction(lifecycle: LifecycleOwner) {
        lifecycle.lifecycleScope.launch {
            viewModel.viewActions.collect { action ->
                when (action) {
                    is LinkAction.OpenUrl -> {
                        // A null url skips only this emission, and collection goes on.
                        val url = action.url ?: return@collect
                        getActivity()?.openUrl(url)
                    }
                }
            }
        }
    }

    fun switchVisible() {
        // Every child counts here, static ones included. An empty container has no visible child
        // and becomes GONE.
        val visible = (0 until (containerView?.childCount ?: 0)).any { position ->
            containerView?.getChildAt(position)?.visibility == View.VISIBLE
        }
        containerView?.visibility = if (!visible) View.GONE else View.VISIBLE
    }
}
