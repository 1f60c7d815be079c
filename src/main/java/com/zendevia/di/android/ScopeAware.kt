package com.zendevia.di.android

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.zendevia.di.scope.DiScope
import com.zendevia.di.scope.ScopeComponent

/** A scope with no modules of its own: bound, it answers from its parent. */
open class EmptyScope : DiScope()

/** An activity owning a scope; it binds the scope itself (see the subclasses). */
abstract class ScopeAwareActivity : FragmentActivity(), ScopeComponent

/** A fragment whose scope is bound under its parent's scope while it is created. */
abstract class ScopeAwareFragment : Fragment(), ScopeComponent {
    override fun onCreate(savedInstanceState: Bundle?) {
        bindDi(findParentScopeId())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindDi()
    }
}

abstract class ScopeAwareDialogFragment : DialogFragment(), ScopeComponent {
    override fun onCreate(savedInstanceState: Bundle?) {
        bindDi(findParentScopeId())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindDi()
    }
}

/** A view owning a scope, bound under the scope of the fragment or activity that shows it. */
interface ViewScopeComponent : ScopeComponent {
    val view: View

    fun bindDiToViewLifecycle() {
        bindDiToViewLifecycle(ViewTreeLifecycleOwner.get(view) ?: throw IllegalArgumentException("Cannot find LifecycleOwner"))
    }

    /** Binds now and unbinds when [lifecycleOwner] is destroyed. */
    fun bindDiToViewLifecycle(lifecycleOwner: LifecycleOwner) {
        bindDi(view.findParentScopeId())
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                unbindDi()
            }
        })
    }
}
