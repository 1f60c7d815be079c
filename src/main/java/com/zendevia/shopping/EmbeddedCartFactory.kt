package com.zendevia.shopping

import androidx.fragment.app.Fragment

/** Gives the fragment shown as the shopping sheet's cart page (cart behaviour Embedded). */
public interface EmbeddedCartFactory {
    public val instance: Fragment
}

/** Used until the host sets its own factory: an empty page. */
public class DefaultEmbeddedCartFactory : EmbeddedCartFactory {
    override val instance: Fragment get() = Fragment()
}
