/*
 * Holds the shared lookup and inflation helpers and the view bindings of the shopping layouts.
 * Every binding follows one path: inflate calls inflateItem with its layout, then bind casts the
 * root to the expected container type and finds each child with required. The views then go to a
 * private constructor, so a binding exists only once every listed child was found. getRoot returns
 * the cast root, and the child fields are fixed at bind time for the binding's whole life.
 */
package com.zendevia.shopping.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.zendevia.shopping.R
import com.zendevia.shopping.view.KeyMomentView
import com.zendevia.shopping.view.OverScrollRecyclerView
import com.zendevia.shopping.view.ProductImagePager
import com.zendevia.uikit.widget.FwProgressBar

/** The shopping layouts' view bindings (as the view binding compiler writes them). */
internal fun <T : View> View.required(id: Int): T = ViewBindings.findChildViewById<T>(this, id)
    ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

/**
 * Inflates with attachToRoot false, so a non-null parent still supplies the layout params, then
 * adds the view to parent itself only when attachToParent is true. The view is returned either
 * way. attachToParent true with a null parent throws NullPointerException at parent!!. A null
 * parent with false gives a view without parent-derived layout params.
 */
internal fun LayoutInflater.inflateItem(layout: Int, parent: ViewGroup?, attachToParent: Boolean): View =
    inflate(layout, parent, false).also { if (attachToParent) parent!!.addView(it) }

/**
 * Binding of the primary CTA button layout: the MaterialButton, a dimming overlay View and a
 * FwProgressBar loader under one FrameLayout root.
 */
internal class FwShoppingBtnCtaButtonBinding private constructor(
    private val rootView: FrameLayout,
    val button: MaterialButton,
    val dimOverlay: View,
    val loader: FwProgressBar,
) : ViewBinding {
    /**
     * Returns the root already typed as FrameLayout, so callers need no cast.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * JvmOverloads gives Java callers inflate(inflater) and inflate(inflater, parent) as well.
         * The defaults leave the view unattached.
         */
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingBtnCtaButtonBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__btn_cta_button, parent, attachToParent))

        /**
         * Looks up button, dim_overlay and loader in that order. The generic type of required
         * comes from each constructor parameter. So a view with one of these IDs but another class
         * fails with ClassCastException rather than NullPointerException.
         */
        @JvmStatic
        fun bind(view: View): FwShoppingBtnCtaButtonBinding = FwShoppingBtnCtaButtonBinding(view as FrameLayout, view.required(R.id.button), view.required(R.id.dim_overlay), view.required(R.id.loader))
    }
}

/**
 * Has the same children, IDs and root type as FwShoppingBtnCtaButtonBinding; only inflate uses the
 * secondary button layout. bind does not check which layout the view came from, so either binding
 * accepts either view.
 */
internal class FwShoppingBtnCtaSecondaryButtonBinding private constructor(
    private val rootView: FrameLayout,
    val button: MaterialButton,
    val dimOverlay: View,
    val loader: FwProgressBar,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingBtnCtaSecondaryButtonBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__btn_cta_secondary_button, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingBtnCtaSecondaryButtonBinding = FwShoppingBtnCtaSecondaryButtonBinding(view as FrameLayout, view.required(R.id.button), view.required(R.id.dim_overlay), view.required(R.id.loader))
    }
}

/**
 * Binding of the products list layout. Its only child is an OverScrollRecyclerView, not a plain
 * RecyclerView, so rv_products must be that class.
 */
internal class FwShoppingFragmentProductsBinding private constructor(
    private val rootView: FrameLayout,
    val rvProducts: OverScrollRecyclerView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingFragmentProductsBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__fragment_products, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingFragmentProductsBinding = FwShoppingFragmentProductsBinding(view as FrameLayout, view.required(R.id.rv_products))
    }
}

/**
 * Same shape as FwShoppingFragmentProductsBinding, for the options list: a FrameLayout root and
 * one OverScrollRecyclerView found by rv_options.
 */
internal class FwShoppingFragmentOptionsBinding private constructor(
    private val rootView: FrameLayout,
    val rvOptions: OverScrollRecyclerView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingFragmentOptionsBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__fragment_options, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingFragmentOptionsBinding = FwShoppingFragmentOptionsBinding(view as FrameLayout, view.required(R.id.rv_options))
    }
}

/**
 * Binding of a product row: image, pin icon, key moment view, sold-out overlay, and title,
 * subtitle, sort, price, original price and discount texts, under a ConstraintLayout root.
 */
internal class FwShoppingItemProductBinding private constructor(
    private val rootView: ConstraintLayout,
    val ivImage: ImageView,
    val ivPinned: ImageView,
    val keyMoment: KeyMomentView,
    val soldOutOverlay: View,
    val tvDiscount: TextView,
    val tvOriginalPrice: TextView,
    val tvPrice: TextView,
    val tvSort: TextView,
    val tvSubTitle: TextView,
    val tvTitle: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingItemProductBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__item_product, parent, attachToParent))

        /**
         * Ten required lookups. Each ID must be in the inflated tree, where a view set to GONE
         * still counts, or the NullPointerException names the first one missing in argument order.
         */
        @JvmStatic
        fun bind(view: View): FwShoppingItemProductBinding = FwShoppingItemProductBinding(view as ConstraintLayout, view.required(R.id.iv_image), view.required(R.id.iv_pinned), view.required(R.id.key_moment), view.required(R.id.sold_out_overlay), view.required(R.id.tv_discount), view.required(R.id.tv_original_price), view.required(R.id.tv_price), view.required(R.id.tv_sort), view.required(R.id.tv_sub_title), view.required(R.id.tv_title))
    }
}

/**
 * The hidden product row binds the same views as FwShoppingItemProductBinding except key_moment
 * and tv_sort. Code shared between the two rows can only touch the eight views they have in
 * common.
 */
internal class FwShoppingItemHiddenProductBinding private constructor(
    private val rootView: ConstraintLayout,
    val ivImage: ImageView,
    val ivPinned: ImageView,
    val soldOutOverlay: View,
    val tvDiscount: TextView,
    val tvOriginalPrice: TextView,
    val tvPrice: TextView,
    val tvSubTitle: TextView,
    val tvTitle: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingItemHiddenProductBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__item_hidden_product, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingItemHiddenProductBinding = FwShoppingItemHiddenProductBinding(view as ConstraintLayout, view.required(R.id.iv_image), view.required(R.id.iv_pinned), view.required(R.id.sold_out_overlay), view.required(R.id.tv_discount), view.required(R.id.tv_original_price), view.required(R.id.tv_price), view.required(R.id.tv_sub_title), view.required(R.id.tv_title))
    }
}

/**
 * Binding of one option value entry: a title text and an unavailable text under a LinearLayout
 * root.
 */
internal class FwShoppingItemOptionValueBinding private constructor(
    private val rootView: LinearLayout,
    val title: TextView,
    val tvUnavailable: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingItemOptionValueBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__item_option_value, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingItemOptionValueBinding = FwShoppingItemOptionValueBinding(view as LinearLayout, view.required(R.id.title), view.required(R.id.tv_unavailable))
    }
}

/**
 * Header of the product details list: a ProductImagePager and a KeyMomentView under a FrameLayout
 * root.
 */
internal class FwShoppingItemProductDetailsHeaderBinding private constructor(
    private val rootView: FrameLayout,
    val imagePager: ProductImagePager,
    val keyMoment: KeyMomentView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingItemProductDetailsHeaderBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__item_product_details_header, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingItemProductDetailsHeaderBinding = FwShoppingItemProductDetailsHeaderBinding(view as FrameLayout, view.required(R.id.image_pager), view.required(R.id.key_moment))
    }
}

/**
 * Title block of the details list, with the same three price texts as the product row plus tvLink,
 * under a LinearLayout root.
 */
internal class FwShoppingItemProductTitleBinding private constructor(
    private val rootView: LinearLayout,
    val tvTitle: TextView,
    val tvPrice: TextView,
    val tvOriginalPrice: TextView,
    val tvDiscount: TextView,
    val tvLink: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingItemProductTitleBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__item_product_title, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingItemProductTitleBinding = FwShoppingItemProductTitleBinding(view as LinearLayout, view.required(R.id.tv_title), view.required(R.id.tv_price), view.required(R.id.tv_original_price), view.required(R.id.tv_discount), view.required(R.id.tv_link))
    }
}

/**
 * Colour selector row: the tv_color text and the rv_colors RecyclerView. This is a plain
 * RecyclerView, unlike the OverScrollRecyclerView of the list layouts.
 */
internal class FwShoppingItemProductDetailsColorSelectorBinding private constructor(
    private val rootView: LinearLayout,
    val tvColor: TextView,
    val rvColors: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingItemProductDetailsColorSelectorBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__item_product_details_color_selector, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingItemProductDetailsColorSelectorBinding = FwShoppingItemProductDetailsColorSelectorBinding(view as LinearLayout, view.required(R.id.tv_color), view.required(R.id.rv_colors))
    }
}

/**
 * Option row of the details list: a name text and a value text under a LinearLayout root.
 */
internal class FwShoppingItemProductDetailsOptionsBinding private constructor(
    private val rootView: LinearLayout,
    val tvName: TextView,
    val tvValue: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingItemProductDetailsOptionsBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__item_product_details_options, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingItemProductDetailsOptionsBinding = FwShoppingItemProductDetailsOptionsBinding(view as LinearLayout, view.required(R.id.tv_name), view.required(R.id.tv_value))
    }
}

/**
 * Description block of the details list: a title text and a description text under a LinearLayout
 * root.
 */
internal class FwShoppingItemProductDetailsDescriptionBinding private constructor(
    private val rootView: LinearLayout,
    val tvTitle: TextView,
    val tvDescription: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingItemProductDetailsDescriptionBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__item_product_details_description, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingItemProductDetailsDescriptionBinding = FwShoppingItemProductDetailsDescriptionBinding(view as LinearLayout, view.required(R.id.tv_title), view.required(R.id.tv_description))
    }
}

/**
 * Product card binding under a ConstraintLayout root. It covers the product image with a
 * placeholder background, container and text, the title, price and original price texts, and a CTA
 * label with its container and arrow icon.
 */
internal class FwShoppingProductCardItemBinding private constructor(
    private val rootView: ConstraintLayout,
    val ctaLabelContainer: FrameLayout,
    val ivCtaLabelArrow: ImageView,
    val ivProductImage: ImageView,
    val ivProductPlaceholderBackground: View,
    val ivProductPlaceholderContainer: FrameLayout,
    val tvCtaLabel: TextView,
    val tvOriginalPrice: TextView,
    val tvPlaceholderText: TextView,
    val tvPrice: TextView,
    val tvProductTitle: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingProductCardItemBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__product_card_item, parent, attachToParent))

        /**
         * Eleven lookups in argument order, from cta_label_container to tv_product_title. The
         * placeholder background is typed View, so a view of any class with that ID passes.
         */
        @JvmStatic
        fun bind(view: View): FwShoppingProductCardItemBinding = FwShoppingProductCardItemBinding(view as ConstraintLayout, view.required(R.id.cta_label_container), view.required(R.id.iv_cta_label_arrow), view.required(R.id.iv_product_image), view.required(R.id.iv_product_placeholder_background), view.required(R.id.iv_product_placeholder_container), view.required(R.id.tv_cta_label), view.required(R.id.tv_original_price), view.required(R.id.tv_placeholder_text), view.required(R.id.tv_price), view.required(R.id.tv_product_title))
    }
}

/**
 * Binding with no child fields. bind only casts the root to FrameLayout, so any FrameLayout passes
 * and nothing inside it is checked.
 */
internal class FwShoppingProductCardContainerBinding private constructor(
    private val rootView: FrameLayout,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false): FwShoppingProductCardContainerBinding =
            bind(inflater.inflateItem(R.layout.fw_shopping__product_card_container, parent, attachToParent))

        @JvmStatic
        fun bind(view: View): FwShoppingProductCardContainerBinding = FwShoppingProductCardContainerBinding(view as FrameLayout)
    }
}
