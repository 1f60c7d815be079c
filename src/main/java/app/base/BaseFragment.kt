package app.base

import androidx.fragment.app.Fragment

/** The base of the bridge's fragments. */
open class BaseFragment : Fragment()
