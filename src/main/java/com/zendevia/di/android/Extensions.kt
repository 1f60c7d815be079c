package com.zendevia.di.android

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zendevia.di.common.Key
import com.zendevia.di.scope.ScopeComponent

/**
 * Provides the scope id of the receiver view's parent fragment if present, or the scope id of the receiver view's Activity
 */
fun View.findParentScopeId(): String {
    // findFragment throws when the view is not inside a fragment, so that case falls back to the
    // context.
    val fragment = try {
        this.findFragment<Fragment>()
    } catch (e: Exception) {
        null
    }
    return if (fragment is ScopeComponent) {
        fragment.scope.scopeId
    } else {
        val activity = (this.context as? ScopeComponent)
        activity?.scope?.scopeId ?: ""
    }
}

/**
 * Provides the nearest [Fragment] that contains the receiver [View].
 */
fun <F : Fragment> View.findFragment(): F = FragmentManager.findFragment(this)

/**
 * Format is cls-qualifier-scopeId, so an empty qualifier with scope "s1" ends in "--s1".
 */
fun Key.getViewModelKey(scopeId: String) =
    "${this.cls}-${this.qualifier}-$scopeId"

/**
 * Will provide the scope id that is set in the argument bundle of this fragment,
 * if not set then will lookup in the parent fragment,
 * and if no such is present will lookup the activity
 */
fun Fragment.findParentScopeId(): String {
    // An id set in the arguments overrides the parent fragment and the activity.
    var parentId = arguments?.getString("DI_PARENT_SCOPE_ID_ARG")
    if (parentId != null) {
        return parentId
    }

    parentId = (parentFragment as? ScopeAwareFragment)?.scope?.scopeId
    if (parentId != null) {
        return parentId
    }

    // Empty string when no scope-aware owner is found.
    return (activity as? ScopeAwareActivity)?.scope?.scopeId ?: ""
}

@JvmName("viewModelKeyOf")
fun getViewModelKey(key: Key, scopeId: String) = key.getViewModelKey(scopeId)
