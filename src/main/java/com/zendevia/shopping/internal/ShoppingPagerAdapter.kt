/*
 * Supplies the pages of a ViewPager2 with one page per Screen value, building each fragment from
 * its position. The three built-in pages receive the parent scope id in their arguments. The cart
 * page comes from the factory stored on ShoppingImpl.
 */
package com.zendevia.shopping.internal

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.zendevia.shopping.internal.productdetails.ProductDetailsFragment
import com.zendevia.shopping.internal.productoptions.ProductOptionsFragment
import com.zendevia.shopping.internal.products.ProductsFragment
import com.zendevia.shopping.internal.shared.Screen

internal class ShoppingPagerAdapter(
    private val parentScopeId: String,
    private val shoppingImpl: ShoppingImpl,
    childFragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(childFragmentManager, lifecycle) {

    /**
     * The page count follows the number of Screen values. Any position above 3 falls into the
     * error branch, so the when must grow whenever the enum does.
     */
    override fun getItemCount() = Screen.values().size

    override fun createFragment(position: Int): Fragment {
        // Pages: products, product details, product options, embedded cart
        val fragment = when (position) {
            0 -> ProductsFragment()
            1 -> ProductDetailsFragment()
            2 -> ProductOptionsFragment()
            // This branch returns early, so the factory's fragment skips the argument bundle below
            // and gets no parent scope id.
            3 -> return shoppingImpl.embeddedCartFactory.instance
            else -> error(
                "Invalid adapter position: $position. " +
                    "Possible values are in range 0..${Screen.values().lastIndex}"
            )
        }
        // Replaces any existing arguments with a fresh bundle that holds only parentScopeId under
        // this key.
        fragment.arguments = Bundle().apply {
            putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
        }
        return fragment
    }
}
