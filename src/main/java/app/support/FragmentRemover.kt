/*
 * Removes a fragment from an activity, by default removing its nested children depth-first so that
 * descendants go before their parents. Each level stops if its fragment is not added, is detached
 * or is being removed. The top level also stops when the activity is finishing. Removals use
 * commit(), so they are scheduled rather than applied at once.
 */
package app.support

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentRemover {

	private fun removeChildFragments(fragment: Fragment?) {
		fragment ?: return
		if (!fragment.isAdded || fragment.isDetached || fragment.isRemoving) return

		val childFragmentManager = fragment.childFragmentManager
		val childFragments = childFragmentManager.fragments
		if (childFragments.isEmpty()) return

		for (childFragment in childFragments) {
			removeChildFragments(childFragment)
			// The parent is checked again after each recursive call, so once it stops being
			// attached no more of its children are removed.
			if (!fragment.isAdded || fragment.isDetached || fragment.isRemoving) continue
			childFragmentManager.beginTransaction().remove(childFragment).commit()
		}
	}

	fun removeFragment(activity: FragmentActivity?, fragment: Fragment?, processChildFragment: Boolean = true) {
		activity ?: return
		fragment ?: return
		if (!fragment.isAdded || fragment.isDetached || fragment.isRemoving || activity.isFinishing) return

		if (processChildFragment) {
			removeChildFragments(fragment)
		}

		activity.supportFragmentManager.beginTransaction().remove(fragment).commit()

	}

}
