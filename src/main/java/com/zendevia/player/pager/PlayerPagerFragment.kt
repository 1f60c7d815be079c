package com.zendevia.player.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ScopeAwareFragment
import com.zendevia.di.scope.DiScope

/**
 * The full-screen player's page host: a [PlayerPagerView] bound under the activity's scope,
 * starting at the selected element. Closing the pager closes the activity.
 */
internal class PlayerPagerFragment : ScopeAwareFragment() {

    override val scope: DiScope = EmptyScope()

    private var pagerView: PlayerPagerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PlayerPagerView(requireContext()).also { pagerView = it }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as PlayerPagerView).initialize(
            lifecycleOwner = viewLifecycleOwner,
            fragmentManager = childFragmentManager,
            parentScopeId = scope.scopeId,
            selectedIndex = requireArguments().getInt(SELECTED_INDEX_ARG),
            onCloseClicked = { activity?.finish() },
        )
    }

    override fun onDestroyView() {
        pagerView?.destroy()
        pagerView = null
        super.onDestroyView()
    }

    /** Hides the pages from accessibility services while something covers them, and shows them again. */
    fun enableAccessibility(enable: Boolean) {
        pagerView?.importantForAccessibility = if (enable) {
            View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        }
    }

    companion object {
        private const val SELECTED_INDEX_ARG = "SELECTED_INDEX_ARG"

        fun newInstance(selectedIndex: Int) = PlayerPagerFragment().apply {
            arguments = Bundle().apply { putInt(SELECTED_INDEX_ARG, selectedIndex) }
        }
    }
}
