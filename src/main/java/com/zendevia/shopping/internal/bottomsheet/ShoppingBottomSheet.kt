/*
 * Hosts the shopping drawer as a view. It connects dependency-injected view models to a ViewPager2
 * whose page follows the current Screen, and it drives a BottomSheetBehavior from view-model
 * flows. setParentScopeId must run before setupSheet: it binds the DI scope and creates
 * sharedViewModel and viewModel, which setupSheet and every click handler read. setupSheet then
 * seeds the shared product state and starts main-thread collectors that turn UI events into sheet
 * states. It also reports each sheet state change back to the shared view model and the listener.
 * The CTA handlers check the current product state, emit tracking events, and call the host's
 * click listener or fall back to opening a URL. They then schedule a delayed visibility event.
 * release cancels the collectors and the shared scope and detaches the observers.
 */
package com.zendevia.shopping.internal.bottomsheet

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewpager2.widget.ViewPager2
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.product.Product
import com.zendevia.datatracking.TrackingEvent.VisitorEvent
import com.zendevia.di.android.EmptyScope
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.error.shopping.ShoppingError
import com.zendevia.logger.LogTarget
import com.zendevia.shopping.ShoppingCtaButtonOptions.Text
import com.zendevia.shopping.ShoppingEvent
import com.zendevia.shopping.databinding.FwShoppingShoppingBottomSheetBinding
import com.zendevia.shopping.internal.ShoppingImpl
import com.zendevia.shopping.internal.ShoppingPagerAdapter
import com.zendevia.shopping.internal.buildAttributesSelection
import com.zendevia.shopping.internal.shared.CtaButtonClickUnitAndVariantNotSelectedError
import com.zendevia.shopping.internal.shared.OpenURL
import com.zendevia.shopping.internal.shared.Screen
import com.zendevia.shopping.internal.shared.ShoppingState
import com.zendevia.shopping.internal.shared.ShoppingViewModel
import com.zendevia.shopping.internal.toProductPayload
import com.zendevia.shopping.view.ProductKeyMoment
import com.zendevia.utility.setOnSingleClick
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Declares LifecycleObserver, but resume and pause handling lives in lifecycleObserver, which
 * setupSheet adds to the parent lifecycle; ViewScopeComponent lets provideOrNull and summonFactory
 * resolve against this view's scope.
 */
internal class ShoppingBottomSheet(
    context: Context,
) : FrameLayout(context, null, 0), LifecycleObserver, ViewScopeComponent {

    /**
     * Alias of this view, returned by view so that findNearestViewModelStoreOwner searches upward
     * starting from this sheet.
     */
    private val sheetView = this

    /**
     * setParentScopeId rebinds this scope with unbindDi and bindDi before any provideOrNull
     * lookup, so lookups made earlier have nothing bound to resolve against.
     */
    override val scope = EmptyScope()

    override val view: View
        get() = sheetView

    /**
     * Set only by setParentScopeId; reading it earlier, for example from a click handler or
     * setupSheet, throws UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: BottomSheetViewModel
    /**
     * Also set only by setParentScopeId, which is why release checks isInitialized before touching
     * it.
     */
    internal lateinit var sharedViewModel: ShoppingViewModel
    /**
     * Stays null until setupSheet finds the behavior on bottomSheetLayout, so every use goes
     * through ?. and does nothing before setup.
     */
    internal var bottomSheetBehavior: BasicBottomSheetBehavior<*>? = null
    /**
     * Kept so that release can remove lifecycleObserver from the same lifecycle it was added to.
     */
    private var parentLifecycle: Lifecycle? = null

    /**
     * Needed by ShoppingPagerAdapter in setupSheet; if setupSheet runs before setParentScopeId,
     * reading it throws.
     */
    private lateinit var parentScopeId: String
    internal var listener: BottomSheetListener? = null
    /**
     * Receives every ShoppingEvent that arrives on sharedViewModel.events; UI-only events are
     * handled here instead.
     */
    private var onShoppingEventListener: ((ShoppingEvent) -> Unit)? = null

    /**
     * Inflated with attachToParent true, so the layout's children become children of this
     * FrameLayout.
     */
    private val binding: FwShoppingShoppingBottomSheetBinding =
        FwShoppingShoppingBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * SupervisorJob keeps one failing collector from cancelling the others, and the Main
     * dispatcher lets collectors touch views; release cancels only the children, so the scope
     * itself stays usable.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Resolved lazily on first access from scope, so the first read must come after
     * setParentScopeId binds the scope; if nothing is bound for ShoppingImpl it throws
     * IllegalStateException.
     */
    private val shoppingImpl: ShoppingImpl by ParametersHolder().let { parameters ->
        SynchronizedLazyImpl({
            scope.provideOrNull(createKey("", ShoppingImpl::class.java), parameters)
                ?: throw IllegalStateException("No value found for type ${ShoppingImpl::class.java}")
        }, null)
    }
    /**
     * Posts to the main looper; release clears its queue.
     */
    private val uiHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Mirrors the parent lifecycle's resume and pause into viewModel.scope.isResumed, so that flag
     * tracks the host screen and not this view.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            viewModel.scope.isResumed = true
        }

        override fun onPause(owner: LifecycleOwner) {
            viewModel.scope.isResumed = false
        }
    }

    /**
     * Shows the view and picks the sheet height from the current screen: PRODUCTS opens half
     * expanded, and any other screen, such as PRODUCT_DETAILS, opens fully expanded.
     */
    fun updateSheetState() {
        visibility = View.VISIBLE
        bottomSheetBehavior?.state = if (viewModel.screenState.value.screen == Screen.PRODUCTS)
            BottomSheetBehavior.STATE_HALF_EXPANDED
        else BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Every touch that reaches this FrameLayout is reported as handled, so it is not passed on to
     * the onTouchEvent of the views behind the sheet.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    fun setListener(listener: BottomSheetListener) {
        this.listener = listener
    }

    fun setOnShoppingEventListener(onShoppingEventListener: (ShoppingEvent) -> Unit) {
        this.onShoppingEventListener = onShoppingEventListener
    }

    /**
     * The order matters: drop the old binding, bind to the new parent scope, then resolve both
     * view models from that scope, so calling this again switches the sheet to another scope.
     */
    fun setParentScopeId(parentScopeId: String) {
        this.parentScopeId = parentScopeId
        unbindDi()
        bindDi(parentScopeId)
        val parameterHolder = ParametersHolder()
        val key = createKey("", ShoppingViewModel::class.java)
        // Throws IllegalStateException when the bound scope cannot provide a ShoppingViewModel.
        sharedViewModel = scope.provideOrNull(key, parameterHolder)
            ?: throw IllegalStateException("No value found for type ${ShoppingViewModel::class.java}")
        val bottomSheetViewModelKey = createKey("", BottomSheetViewModel::class.java)
        // The cast throws ClassCastException if the factory registered for BottomSheetViewModel is
        // not a ViewModelProvider.Factory.
        val viewModelFactory = summonFactory(
            bottomSheetViewModelKey,
            ParametersHolder()
        ) as ViewModelProvider.Factory
        // Throws IllegalArgumentException when no ViewModelStoreOwner is found from this view
        // upward.
        val viewModelStoreOwner = findNearestViewModelStoreOwner(view)
            ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")

        // The store key includes scope.scopeId, so each scope gets its own BottomSheetViewModel,
        // and a repeat call with the same scope gets the existing instance back from the store.
        viewModel =
            ViewModelProvider(viewModelStoreOwner, viewModelFactory)[bottomSheetViewModelKey.getViewModelKey(scope.scopeId), BottomSheetViewModel::class.java]
    }

    /**
     * Sets up the bottom sheet with the provided data.
     *
     * @param feedElement The feed element the products belong to.
     * @param products The list of products.
     * @param productKeyMoments The list of product key moments.
     * @param parentLifecycle The lifecycle of the parent.
     * @param fragmentManager The fragment manager for the pager fragments.
     */
    fun setupSheet(
        feedElement: FeedElement,
        products: List<Product>,
        productKeyMoments: List<ProductKeyMoment>,
        parentLifecycle: Lifecycle,
        fragmentManager: FragmentManager,
    ) {
        // Stored so release can detach the observer added on the next line.
        this.parentLifecycle = parentLifecycle
        parentLifecycle.addObserver(lifecycleObserver)

        binding.apply {
            // Page positions line up with Screen.ordinal, because the screenState collector
            // selects pages by ordinal.
            bottomSheetPager.adapter =
                ShoppingPagerAdapter(
                    parentScopeId,
                    shoppingImpl,
                    fragmentManager,
                    (context as FragmentActivity).lifecycle
                )
            // Users cannot swipe between pages; only the screenState collector changes the page.
            bottomSheetPager.isUserInputEnabled = false
            // The pager is left out of its parent's saved-state handling, so after recreation its
            // page comes from screenState and not from restored view state.
            bottomSheetPager.isSaveFromParentEnabled = false

            bottomSheetPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Without this reset, a new page would open at the scroll offset left by the
                // previous one.
                override fun onPageSelected(position: Int) {
                    // Ensures scroll position to be at the top after a page switch
                    bottomSheetLayout.scrollY = 0
                }
            })

            // The handlers read viewModel when clicked, not now, so they work as long as
            // setParentScopeId ran before any click.
            bindClickListeners(this)
        }

        // Find the bottom sheet behavior
        val layoutParams = binding.bottomSheetLayout.layoutParams as? CoordinatorLayout.LayoutParams
            ?: error("Not a child of CoordinatorLayout")
        // error() throws IllegalStateException when bottomSheetLayout is not inside a
        // CoordinatorLayout or has no BottomSheetBehavior.
        val behavior = layoutParams.behavior as? BottomSheetBehavior<*>
            ?: error("Not associated with BottomSheetBehavior")
        // The cast throws ClassCastException if a plain BottomSheetBehavior is configured; the
        // sheet always starts collapsed.
        bottomSheetBehavior = (behavior as BasicBottomSheetBehavior<*>).apply {
            state = BottomSheetBehavior.STATE_COLLAPSED
            // Adds the behavior's own bottomSheetCallback; this view reacts to state changes
            // through the bottomSheetListener set next.
            addBottomSheetCallback(this.bottomSheetCallback)
            this.bottomSheetListener = object : BottomSheetStateChangeListener {

                override fun bottomSheetStateChanged(newState: Int) {
                    // Written first so drawerState is current before the listener runs; the CTA
                    // handlers read it to choose FULL or PARTIAL tracking.
                    sharedViewModel.drawerState.value = newState
                    // States not listed here, such as dragging or settling, reach the listener
                    // only through onStateChanged.
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HALF_EXPANDED -> listener?.onExpanded()
                        BottomSheetBehavior.STATE_COLLAPSED -> listener?.onCollapsed()
                        BottomSheetBehavior.STATE_HIDDEN -> listener?.onDismissed()
                    }
                    listener?.onStateChanged(newState)
                    val screenState = viewModel.screenState.value
                    // Opening the sheet on product details for a product that is already in the
                    // cart asks for a cart refresh; other screens and states do not.
                    if ((newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) &&
                        screenState.screen == Screen.PRODUCT_DETAILS &&
                        screenState.productDetailsScreenState.isProductAlreadyInCart
                    ) {
                        viewModel.emitEvent(ShoppingUiEvent.RefreshCart)
                    }
                    // Only a full expand hides the soft keyboard; half expanded leaves it alone.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        listener?.hideSoftInput()
                    }
                }
            }
            // System resources report the whole display height, not the height of this window.
            val screenHeight =
                Resources.getSystem().displayMetrics.heightPixels
            // This defines the initial height of the bottom sheet.
            halfExpandedRatio = 0.8f
            // Caps the sheet at the full display height; for example, 2400 px gives 2400 px.
            maxHeight = (screenHeight * 1.0f).toInt()
        }

        coroutineScope.launch {
            // Each true value shows the sheet and tells the listener; false values are ignored, so
            // this collector never hides the sheet.
            viewModel.isContentAvailable.collect {
                if (it) {
                    updateSheetState()
                    listener?.onVisible()
                }
            }
        }
        coroutineScope.launch {
            viewModel.events.collect { event ->
                when (event) {
                    // While the keyboard is open the sheet is locked fully expanded; closing the
                    // keyboard unlocks dragging and returns to half expanded.
                    ShoppingUiEvent.KeyboardOpen -> {
                        bottomSheetBehavior?.apply {
                            isDraggable = false
                            state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }

                    ShoppingUiEvent.KeyboardClose -> {
                        bottomSheetBehavior?.apply {
                            isDraggable = true
                            state = BottomSheetBehavior.STATE_HALF_EXPANDED
                        }
                    }

                    is ShoppingUiEvent.NavigateToProductPrompting -> {
                        bottomSheetBehavior?.apply {
                            isDraggable = false
                            state = BottomSheetBehavior.STATE_EXPANDED
                        }
                    }

                    is ShoppingUiEvent.ExitProductPrompting -> {
                        bottomSheetBehavior?.apply {
                            isDraggable = true
                            state = BottomSheetBehavior.STATE_HALF_EXPANDED
                        }
                    }

                    else -> Unit
                }
            }
        }
        coroutineScope.launch {
            viewModel.screenState.collect {
                // Relies on the Screen enum order matching the adapter's page order; false jumps
                // to the page without a smooth scroll.
                binding.bottomSheetPager.setCurrentItem(it.screen.ordinal, false)
                // tryEmit does not suspend, and its result is ignored here.
                shoppingImpl.screenChangedFlow.tryEmit(it.screen)
            }
        }

        // Set even when products is empty.
        sharedViewModel.feedElement = feedElement
        // With products, the first one becomes the current product; its key moment is matched by
        // internalId, so a product without a key moment gets false and a null onClicked.
        if (products.isNotEmpty()) {
            sharedViewModel.productKeyMoments = productKeyMoments
            val keyMoment = productKeyMoments.firstOrNull {
                it.product.internalId == products.first().internalId
            }
            val product = products.first()
            sharedViewModel.productState.update {
                ShoppingState(
                    products,
                    product.buildAttributesSelection(),
                    products.first(),
                    null,
                    sharedViewModel.productKeyMoments.any { it.product.internalId == product.internalId },
                    keyMoment?.onClicked,
                    emptyList(),
                )
            }
            // Starts on the product list each time setup runs with products.
            sharedViewModel.navigateTo(Screen.PRODUCTS, false)
            // Runs in the shared view model's scope, so release, which cancels that scope, also
            // stops this refresh.
            sharedViewModel.scope.launch {
                sharedViewModel.refreshShoppingState()
            }
        } else {
            // With no products the state is cleared; a primary CTA click then reports
            // InvalidState.
            sharedViewModel.productState.value = null
        }

        // Collapse and Dismiss change the sheet state directly; any other ShoppingEvent is passed
        // to the host's listener.
        coroutineScope.launch {
            sharedViewModel.events.collect { event ->
                when (event) {
                    is ShoppingUiEvent.Collapse -> {
                        bottomSheetBehavior?.apply {
                            state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                    }

                    is ShoppingUiEvent.Dismiss -> {
                        bottomSheetBehavior?.apply {
                            state = BottomSheetBehavior.STATE_HIDDEN
                        }
                    }

                    is ShoppingEvent -> onShoppingEventListener?.invoke(event)

                    else -> Unit
                }
            }
        }
    }

    fun bindClickListeners(binding: FwShoppingShoppingBottomSheetBinding) =
        with(binding) {
            // ProductCardBackClick is emitted only from product details, but NavigateBack is
            // emitted on every back tap.
            ivNavigateBack.setOnSingleClick {
                val screenState = viewModel.screenState.value
                if (screenState.screen == Screen.PRODUCT_DETAILS) {
                    viewModel.scope.emitEvent(ShoppingEvent.ProductCardBackClick)
                }
                viewModel.emitEvent(ShoppingUiEvent.NavigateBack)
            }

            btnCta.setOnClickListener {
                // Read at click time so the checks below see the latest selection.
                val shoppingState = viewModel.scope.productStateFlow.value

                // Chooses between the custom-CTA event with the product's custom URL and the
                // standard event with the unit URL.
                val canAddCustomProduct = viewModel.viewOptions.value.showCustomCtaButton

                // A null state reports InvalidState and stops the click here.
                if (shoppingState == null) {
                    viewModel.shoppingImpl.notifyShoppingError(
                        ShoppingError.CtaButtonClickError.InvalidState
                    )
                    return@setOnClickListener
                }
                // Products exist but no unit matches the selected attributes, so the click stops
                // after the error event; an empty product list skips this check and falls through
                // to the null checks below.
                if (
                    shoppingState != null &&
                    shoppingState.productsList.isNotEmpty() &&
                    shoppingState.findMatchingUnit() == null
                ) {
                    // No unit matches the selected attributes yet
                    viewModel.scope.emitEvent(CtaButtonClickUnitAndVariantNotSelectedError)
                    return@setOnClickListener
                }

                // Used below for the unit id and URL passed to the listener and, in standard mode,
                // for the URL to open.
                val matchingUnit = shoppingState?.findMatchingUnit()

                if (canAddCustomProduct) {
                    // An absent custom title becomes an empty string in the event.
                    val customProductTitle = shoppingState?.currentProduct?.customCTATitle.orEmpty()

                    if (shoppingState != null) {
                        // Only STATE_EXPANDED counts as FULL; half expanded and collapsed both
                        // track as PARTIAL.
                        viewModel.scope.emitEvent(
                            ShoppingEvent.CustomCtaButtonClick(
                                productPayload = shoppingState.toProductPayload(),
                                drawerState = if (viewModel.scope.drawerState.value == BottomSheetBehavior.STATE_EXPANDED) VisitorEvent.Shopping.EventTrackingDrawerState.FULL else VisitorEvent.Shopping.EventTrackingDrawerState.PARTIAL,
                                unitUrl = shoppingState.findMatchingUnit()?.url.orEmpty(),
                                customCtaTitle = customProductTitle,
                                isCustomCtaPrimary = true
                            )
                        )
                    }
                } else {
                    val ctaText = viewModel.viewOptions.value.productDetails.ctaButtonOptions
                    val ctaCustomText = ctaText.text
                    shoppingState?.let {
                        // NONE tracks with the SHOP_NOW label, just as SHOP_NOW does.
                        val matchingCtaLabel = when (ctaCustomText) {
                            Text.ADD_TO_CART -> VisitorEvent.Shopping.AddToCart.CtaLabel.ADD_TO_CART
                            Text.SHOP_NOW, Text.NONE -> VisitorEvent.Shopping.AddToCart.CtaLabel.SHOP_NOW
                        }

                        viewModel.scope.emitEvent(
                            ShoppingEvent.CtaButtonClick(
                                productPayload = it.toProductPayload(),
                                drawerState = if (viewModel.scope.drawerState.value == BottomSheetBehavior.STATE_EXPANDED) VisitorEvent.Shopping.EventTrackingDrawerState.FULL else VisitorEvent.Shopping.EventTrackingDrawerState.PARTIAL,
                                unitUrl = it.findMatchingUnit()?.url.orEmpty(),
                                ctaLabel = matchingCtaLabel
                            )
                        )
                    }
                }

                // The tracking event above is already sent before these ids are checked.
                val productId = shoppingState?.currentProduct?.id
                val productUnitId = matchingUnit?.id
                val productUnitUrl = matchingUnit?.url

                // In custom mode the opened URL is the product's customCTAUrl, which may be null;
                // otherwise it is the matched unit's URL.
                val ctaUrl = if (canAddCustomProduct)
                    shoppingState?.currentProduct?.customCTAUrl
                else
                    matchingUnit?.url

                // Only the first missing value is reported; for example, a product id with no unit
                // id reports NullProductUnitId and then skips the listener and the delayed event.
                when {
                    productId == null -> {
                        viewModel.shoppingImpl.notifyShoppingError(ShoppingError.CtaButtonClickError.NullProductId)
                    }

                    productUnitId == null -> {
                        viewModel.shoppingImpl.notifyShoppingError(ShoppingError.CtaButtonClickError.NullProductUnitId)
                    }

                    productUnitUrl == null -> {
                        viewModel.shoppingImpl.notifyShoppingError(ShoppingError.CtaButtonClickError.NullProductUrl)
                    }

                    else -> {
                        val videoInfo = viewModel.scope.videoInfo
                        val listener = viewModel.shoppingImpl.onCtaButtonClickListener
                        // With no host listener the URL is opened through an OpenURL event, and
                        // the missing listener is reported as an error and logged as a warning.
                        if (listener == null) {
                            viewModel.scope.emitEvent(
                                OpenURL(
                                    url = ctaUrl
                                )
                            )
                            viewModel.shoppingImpl.notifyShoppingError(
                                ShoppingError.CtaButtonClickError.NullCartActionListener
                            )
                            viewModel.logger.w(
                                "OnCtaButtonClickListener not set!\nUse TorbeDex.shopping.setOnCartActionListener() to set the listener",
                                LogTarget.EXTERNAL
                            )
                        } else {
                            // The listener always gets the unit URL, even in custom mode, and the
                            // product is read again from the flow.
                            listener.onCtaButtonClick(
                                productId = productId,
                                unitId = productUnitId,
                                productWebUrl = productUnitUrl,
                                videoInfo = videoInfo,
                                product = viewModel.scope.productStateFlow.value?.currentProduct
                            )
                        }
                        // Cancelling the previous job means repeated clicks leave only one pending
                        // visibility event.
                        viewModel.ctaJob?.cancel()
                        viewModel.ctaJob = null
                        // Runs in viewModelScope, not in this view's coroutineScope, so release
                        // does not cancel it; it ends when the view model is cleared.
                        viewModel.ctaJob = viewModel.viewModelScope.launch {
                            val delayCtaTimeInMillis = viewModel.delayCtaTimeInMillis
                            // A zero or negative delay emits nothing; with 3000 the event is sent
                            // about three seconds after the click.
                            if (delayCtaTimeInMillis > 0) {
                                delay(delayCtaTimeInMillis)

                                // Read again after the delay so the event reflects the selection
                                // and drawer state at that moment.
                                val shoppingState = viewModel.scope.productStateFlow.value
                                val drawerState = if (viewModel.scope.drawerState.value == BottomSheetBehavior.STATE_EXPANDED) {
                                    VisitorEvent.Shopping.EventTrackingDrawerState.FULL
                                } else {
                                    VisitorEvent.Shopping.EventTrackingDrawerState.PARTIAL
                                }
                                if (shoppingState != null) {
                                    viewModel.scope.emitEvent(
                                        ShoppingEvent.CtaButtonWebVisibility(
                                            product = shoppingState.toProductPayload(),
                                            drawerState = drawerState,
                                            productUrl = shoppingState.findMatchingUnit()?.url.orEmpty(),
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Unlike the primary CTA, there is no InvalidState report and no check for a selected
            // unit; the tracking event is sent whenever the state is non-null.
            btnCtaSecondary.setOnClickListener {
                val shoppingState = viewModel.scope.productStateFlow.value
                val matchingUnit = shoppingState?.findMatchingUnit()
                val selectedProduct = shoppingState?.currentProduct
                val customCtaTitle = selectedProduct?.customCTATitle.orEmpty()

                if (shoppingState != null) {
                    viewModel.scope.emitEvent(
                        ShoppingEvent.CustomCtaButtonClick(
                            productPayload = shoppingState.toProductPayload(),
                            drawerState = if (viewModel.scope.drawerState.value == BottomSheetBehavior.STATE_EXPANDED) VisitorEvent.Shopping.EventTrackingDrawerState.FULL else VisitorEvent.Shopping.EventTrackingDrawerState.PARTIAL,
                            unitUrl = shoppingState.findMatchingUnit()?.url.orEmpty(),
                            customCtaTitle = customCtaTitle,
                            isCustomCtaPrimary = false
                        )
                    )
                }
                val productId = selectedProduct?.id
                val productUnitId = matchingUnit?.id
                val productUnitUrl = matchingUnit?.url
                // The URL opened when the host has no secondary listener; it may be null.
                val secondaryUrl = selectedProduct?.customCTAUrl
                when {
                    productId == null -> {
                        viewModel.shoppingImpl.notifyShoppingError(ShoppingError.CtaButtonClickError.NullProductId)
                    }

                    productUnitId == null -> {
                        viewModel.shoppingImpl.notifyShoppingError(ShoppingError.CtaButtonClickError.NullProductUnitId)
                    }

                    productUnitUrl == null -> {
                        viewModel.shoppingImpl.notifyShoppingError(ShoppingError.CtaButtonClickError.NullProductUrl)
                    }

                    else -> {
                        val videoInfo = viewModel.scope.videoInfo
                        val listener = viewModel.shoppingImpl.onCtaSecondaryButtonClickListener
                        // With no secondary listener only OpenURL is emitted, and no error is
                        // reported.
                        if (listener == null) {
                            viewModel.scope.emitEvent(
                                OpenURL(
                                    url = secondaryUrl
                                )
                            )
                        } else {
                            listener.onCtaSecondaryButtonClick(
                                productId = productId,
                                unitId = productUnitId,
                                productWebUrl = productUnitUrl,
                                videoInfo = videoInfo,
                                product = viewModel.scope.productStateFlow.value?.currentProduct
                            )
                        }
                        // Kept separate from ctaJob, so a primary click does not cancel a pending
                        // secondary visibility event, nor the other way round.
                        viewModel.secondaryJob?.cancel()
                        viewModel.secondaryJob = null
                        viewModel.secondaryJob = viewModel.viewModelScope.launch {
                            val delayCtaTimeInMillis = viewModel.delayCtaTimeInMillis
                            if (delayCtaTimeInMillis > 0) {
                                delay(delayCtaTimeInMillis)

                                // Same delayed pattern as the primary CTA, but the event also
                                // carries the custom CTA title.
                                val shoppingState = viewModel.scope.productStateFlow.value
                                if (shoppingState != null) {
                                    val drawerState = if (viewModel.scope.drawerState.value == BottomSheetBehavior.STATE_EXPANDED) {
                                        VisitorEvent.Shopping.EventTrackingDrawerState.FULL
                                    } else {
                                        VisitorEvent.Shopping.EventTrackingDrawerState.PARTIAL
                                    }
                                    viewModel.scope.emitEvent(
                                        ShoppingEvent.CustomCtaButtonWebVisibility(
                                            product = shoppingState.toProductPayload(),
                                            drawerState = drawerState,
                                            productUrl = shoppingState.findMatchingUnit()?.url.orEmpty(),
                                            customCTATitle = shoppingState.currentProduct?.customCTATitle.orEmpty(),
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Cart taps become a UI event for the view model to handle.
            ivShoppingCart.setOnSingleClick {
                viewModel.emitEvent(ShoppingUiEvent.CartClicked)
            }
        }

    /**
     * Releases the resources held by the ShoppingBottomSheet.
     */
    fun release() {
        // Skipped when setParentScopeId never ran, since the property would still be
        // uninitialized.
        if (::sharedViewModel.isInitialized) {
            // Stops work launched in the shared scope, including the refreshShoppingState started
            // by setupSheet.
            sharedViewModel.scope.cancel()
        }
        parentLifecycle?.removeObserver(lifecycleObserver)
        // Detached so that later sheet state changes no longer reach the listener or the view
        // models.
        bottomSheetBehavior?.bottomSheetListener = null
        // Only the collectors are cancelled; the scope stays active, so setupSheet can launch new
        // ones.
        coroutineScope.coroutineContext.cancelChildren()
        // A null token removes every pending callback and message from the handler.
        uiHandler.removeCallbacksAndMessages(null)
    }
}
