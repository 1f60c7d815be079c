/*
 * Binds the shopping bottom sheet layout: a CoordinatorLayout root holding the sheet, its
 * ViewPager2, the back and cart icons and the two CTA buttons. inflate goes through inflateItem
 * and passes the view to bind, which looks each child up once.
 */
package com.zendevia.shopping.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.shopping.R
import com.zendevia.shopping.view.ShoppingCtaButton
import com.zendevia.shopping.view.ShoppingCtaSecondaryButton

internal class FwShoppingShoppingBottomSheetBinding private constructor(
    private val rootView: CoordinatorLayout,
    val bottomSheetLayout: LinearLayout,
    val bottomSheetPager: ViewPager2,
    val ivNavigateBack: ImageView,
    val ivShoppingCart: ImageView,
    val btnCta: ShoppingCtaButton,
    val btnCtaSecondary: ShoppingCtaSecondaryButton,
) : ViewBinding {
    override fun getRoot(): CoordinatorLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingShoppingBottomSheetBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__shopping_bottom_sheet, parent, attachToParent))

        /**
         * The seven required lookups run in argument order, so the NullPointerException names the
         * first missing ID. The root cast throws ClassCastException unless the layout's root is a
         * CoordinatorLayout.
         */
        @JvmStatic
        fun bind(view: View): FwShoppingShoppingBottomSheetBinding = FwShoppingShoppingBottomSheetBinding(view as CoordinatorLayout, view.required(R.id.bottom_sheet_layout), view.required(R.id.bottom_sheet_pager), view.required(R.id.iv_navigate_back), view.required(R.id.iv_shopping_cart), view.required(R.id.btn_cta), view.required(R.id.btn_cta_secondary))
    }
}
