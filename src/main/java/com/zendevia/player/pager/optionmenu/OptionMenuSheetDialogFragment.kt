/*
 * Shows a translucent dialog sheet of player options for one feed element. The sheet is either a
 * top-level menu with a share entry or a subtitle-language picker, chosen by the screen type in
 * its arguments. Dependencies come lazily from a DI scope, and a view model built through a DI
 * factory holds the state. Each UI state updates the caption, logo and visibility, then builds the
 * item list and sends it back to the view model as an event. Each UI action fills the adapter and
 * restyles the card and button, opens a URL, or dismisses the sheet; clicks are forwarded as UI
 * events rather than handled here.
 */
package com.zendevia.player.pager.optionmenu

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

import com.zendevia.common.PlayerMode
import com.zendevia.common.dpToPx
import com.zendevia.common.openUrl
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.locale.LocaleProvider
import com.zendevia.common.widget.Shape
import com.zendevia.di.android.ScopeAwareDialogFragment
import com.zendevia.di.android.summonFactory
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.lazy.SynchronizedLazyImpl
import com.zendevia.di.scope.DiScope
import com.zendevia.imageloading.ImageLoader
import com.zendevia.imageloading.ImageLoaderConfig
import com.zendevia.imageloading.ImageViewShape
import com.zendevia.player.common.makeFullScreen
import com.zendevia.player.common.widget.more.MoreOptionsViewHelper
import com.zendevia.player.common.widget.subtitle.SubtitleHelper
import com.zendevia.player.pager.R
import com.zendevia.player.pager.databinding.FwPlayerPagerFragmentOptionMenuSheetBinding
import com.zendevia.player.pager.optionmenu.internal.MoreOptionsType
import com.zendevia.player.pager.optionmenu.internal.OptionMenuScreenType
import com.zendevia.player.pager.optionmenu.internal.OptionMenuScreenType.MENUS
import com.zendevia.player.pager.optionmenu.internal.OptionMenuScreenType.SUBTITLE_DETAILS
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSelectionItem
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSheetViewModel
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSheetViewModel.UiAction
import com.zendevia.player.pager.optionmenu.internal.OptionMenuSheetViewModel.UiEvent
import com.zendevia.utility.setOnSingleClick
import com.zendevia.viewoptions.PlayerOption

import java.io.Serializable

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import com.zendevia.player.common.R as CommonR
import com.zendevia.uikit.R as uiKitR

/**
 * Acts as the adapter's click listener and turns each callback into a UiEvent. The view model is
 * only assigned in onViewCreated, so a callback arriving before that would fail on the lateinit
 * property.
 */
class OptionMenuSheetDialogFragment :
    ScopeAwareDialogFragment(),
    OptionMenuAdapter.OnMoreOptionItemClickListener {

    /**
     * The lazy lookups below all resolve from this scope. Each fails with IllegalStateException on
     * first access if the scope returns no value for its type.
     */
    override val scope: DiScope = shareDialogFragmentScope

    private val localeProvider: LocaleProvider by SynchronizedLazyImpl({
        val key = createKey("", LocaleProvider::class.java)
        checkNotNull(scope.provideOrNull(key, ParametersHolder())) {
            "No value found for type ${LocaleProvider::class.java}"
        }
    }, null)

    private val playerOption: PlayerOption by SynchronizedLazyImpl({
        val key = createKey("", PlayerOption::class.java)
        checkNotNull(scope.provideOrNull(key, ParametersHolder())) {
            "No value found for type ${PlayerOption::class.java}"
        }
    }, null)

    private val subtitleHelper: SubtitleHelper by SynchronizedLazyImpl({
        val key = createKey("", SubtitleHelper::class.java)
        checkNotNull(scope.provideOrNull(key, ParametersHolder())) {
            "No value found for type ${SubtitleHelper::class.java}"
        }
    }, null)

    /**
     * Created on first access, which onViewCreated triggers when attaching it to the RecyclerView.
     * The locale and action-button styling are read once at that moment, and this fragment
     * receives the item clicks.
     */
    internal val adapter: OptionMenuAdapter by lazy {
        OptionMenuAdapter(
            localeProvider.locale,
            this,
            playerOption.actionButtonOption,
        )
    }

    private val moreOptionsViewHelper: MoreOptionsViewHelper by SynchronizedLazyImpl({
        val key = createKey("", MoreOptionsViewHelper::class.java)
        checkNotNull(scope.provideOrNull(key, ParametersHolder())) {
            "No value found for type ${MoreOptionsViewHelper::class.java}"
        }
    }, null)

    /**
     * Holds the view binding only between onCreateView and onDestroyView. The binding getter
     * throws NullPointerException outside that window, so any view work must finish before the
     * view is destroyed.
     */
    private var _binding: FwPlayerPagerFragmentOptionMenuSheetBinding? = null

    private val imageLoader: ImageLoader by SynchronizedLazyImpl({
        val key = createKey("", ImageLoader::class.java)
        checkNotNull(scope.provideOrNull(key, ParametersHolder())) {
            "No value found for type ${ImageLoader::class.java}"
        }
    }, null)

    /**
     * Read once from the arguments. A missing value fails requireNotNull, and an unknown name
     * makes valueOf throw IllegalArgumentException. Only MENUS and SUBTITLE_DETAILS lead to a menu
     * in buildOptionMenu.
     */
    internal val screenType: OptionMenuScreenType by lazy {
        OptionMenuScreenType.valueOf(requireNotNull(arguments?.getString(MENU_SCREEN_TYPE)) { "Cannot proceed without screen type!" })
    }

    /**
     * Set from the arguments in onViewCreated, which runs before onResume, so the flag is known by
     * the time focus is requested.
     */
    private var requestAccessibilityFocus: Boolean = false

    private lateinit var viewModel: OptionMenuSheetViewModel

    internal val binding: FwPlayerPagerFragmentOptionMenuSheetBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a translucent theme without a title bar, so the layout draws its own container and
        // the root view can take taps outside it.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FwPlayerPagerFragmentOptionMenuSheetBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        // Clears the binding so no view reference outlives the view. The helper call pairs with
        // the true sent in onViewCreated.
        _binding = null
        moreOptionsViewHelper.onMoreOptionsVisibilityChanged(false)
        super.onDestroyView()
    }

    override fun onLiveCaptionOptionChanged(isVisible: Boolean) {
        viewModel.onUiEvent(UiEvent.OnLiveCaptionOptionChanged(isVisible))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so focus returns to the caption each time the
        // sheet comes back to the foreground while the flag is set.
        if (requestAccessibilityFocus) {
            // Make sure the accessibility focus is set on the caption when the sheet is shown.
            binding.tvCaption.performAccessibilityAction(
                AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS,
                null,
            )
        }
    }

    override fun onShareItemClick() {
        viewModel.onUiEvent(UiEvent.OnShareButtonClicked)
    }

    override fun onSubtitleChangeLanguage(language: String) {
        viewModel.onUiEvent(UiEvent.OnSubtitleLanguageChanged(language))
    }

    override fun onSubtitleOff() {
        viewModel.onUiEvent(UiEvent.OnSubtitleVisibilityChanged(false))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An assertive live region makes accessibility services announce content changes in the
        // sheet right away.
        ViewCompat.setAccessibilityLiveRegion(
            binding.root,
            ViewCompat.ACCESSIBILITY_LIVE_REGION_ASSERTIVE,
        )

        moreOptionsViewHelper.onMoreOptionsVisibilityChanged(true)

        // API 33 added the typed getSerializable overload, and older versions use the deprecated
        // one. A missing value fails requireNotNull, and a value that is not a FeedElement fails
        // the cast.
        val element = requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getSerializable(FEED_ELEMENT_ARG, Serializable::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getSerializable(FEED_ELEMENT_ARG)
            },
        ) { "Cannot proceed without feed element!" } as FeedElement

        // Defaults to false when the argument or the bundle is absent.
        requestAccessibilityFocus = arguments?.getBoolean(REQUEST_ACCESSIBILITY_FOCUS_ARG, false) ?: false

        val playerMode = requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getSerializable(PLAYER_MODE_ARG, Serializable::class.java)
            } else {
                @Suppress("DEPRECATION")
                arguments?.getSerializable(PLAYER_MODE_ARG)
            },
        ) { "Cannot proceed without player mode!" } as PlayerMode

        // Fit mode gets a background clipped to its outline. Any other mode gets the full-bleed
        // background, and the container is made full screen.
        if (playerMode == PlayerMode.FIT_MODE) {
            binding.container.apply {
                setBackgroundResource(uiKitR.drawable.fw__bg_player_share_sheet_fit_mode)
                setClipToOutline(true)
            }
        } else {
            binding.container.apply {
                setBackgroundResource(uiKitR.drawable.fw__bg_player_share_sheet_fullbleed)
                makeFullScreen()
            }
        }

        val brandingLogoUrl = getString(CommonR.string.fw_player_common__firework_branding_logo_url)

        // The factory receives the feed element and the branding logo URL as parameters in that
        // order. The view model is kept in this fragment's ViewModelStore under a key that
        // includes the scope id.
        val parametersHolder = ParametersHolder(listOf(DiParameter(element), DiParameter(brandingLogoUrl)))
        val key = createKey("", OptionMenuSheetViewModel::class.java)
        val factory = summonFactory(key, parametersHolder) as ViewModelProvider.Factory
        viewModel = ViewModelProvider(this, factory).get(
            key.getViewModelKey(scope.scopeId),
            OptionMenuSheetViewModel::class.java,
        )
        // The adapter must be attached before the flows are collected, since a MenuSelection
        // action calls setData on it.
        binding.moreOptionsContainer.menuRecyclerView.adapter = adapter
        observeUiActionFlow()
        observeUiStateFlow(element)

        binding.ivPoweredBy.setOnSingleClick {
            viewModel.onUiEvent(UiEvent.OnBrandingLogoClicked)
        }
        binding.btnBack.setOnSingleClick {
            viewModel.onUiEvent(UiEvent.OnBackButtonClicked)
        }
        // Taps that reach the root view rather than a clickable child are reported as empty-area
        // clicks.
        binding.root.setOnSingleClick {
            viewModel.onUiEvent(UiEvent.OnEmptyAreaClicked)
        }
    }

    private fun observeUiActionFlow() {
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed and the
        // binding is cleared.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiActionsFlow.collect { uiAction ->
                when (uiAction) {
                    is UiAction.OpenUrl -> requireActivity().openUrl(uiAction.shareUrl)
                    is UiAction.Close -> dismiss()
                    is UiAction.UpdateSubtitleAndClose -> {
                        // Redraws the current rows, then dismisses after 300 ms in a separate
                        // coroutine so the collector keeps receiving actions during the delay. If
                        // the view is destroyed first, that coroutine is cancelled along with the
                        // view lifecycle scope.
                        adapter.notifyDataSetChanged()
                        viewLifecycleOwner.lifecycleScope.launch {
                            delay(DURATION_UPDATE_AND_CLOSE_SUBTITLE)
                            dismiss()
                        }
                    }
                    is UiAction.MenuSelection -> {
                        // Decorations and backgrounds are rebuilt each time to match the new item
                        // count. For example, a single item gets no divider and a card shaped like
                        // the action button.
                        adapter.setData(list = uiAction.items, screenType)
                        recyclerViewDecorator(menuSize = uiAction.items.size)
                        menuCardBackground(menuSize = uiAction.items.size)
                        cancelButtonStyle()
                    }
                }
            }
        }
    }

    private fun observeUiStateFlow(feedElement: FeedElement) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiStatesFlow.collect { uiState ->
                binding.tvCaption.text = uiState.caption
                // The caption and powered-by logo only show on the MENUS screen, even when the
                // state enables them.
                binding.tvCaption.isVisible =
                    uiState.isCaptionVisible && screenType == MENUS

                // The options card shows on MENUS when sharing is visible, or on SUBTITLE_DETAILS
                // when the subtitle button is visible.
                binding.moreOptionsContainer.root.isVisible =
                    (uiState.isShareButtonVisible && screenType == MENUS) || (uiState.isSubtitleButtonVisible && screenType == SUBTITLE_DETAILS)

                binding.ivPoweredBy.isVisible =
                    uiState.isPoweredByVisible && screenType == MENUS

                // Called for every state emission, so each state change sends a freshly built list
                // to the view model.
                buildOptionMenu(uiState, feedElement)

                // The logo is loaded only when the state enables it on the MENUS screen; otherwise
                // the plain logo view is hidden.
                if (uiState.isLogoVisible && screenType == MENUS) {
                    binding.imgLogo.isVisible = screenType == MENUS
                    showLogo(uiState.logoUrl)
                } else {
                    binding.imgLogo.isGone = true
                }
            }
        }
    }

    /**
     * Called on every MenuSelection, so it first removes earlier dividers of this type. It walks
     * indices from the end so removals do not shift the indices still to be checked, and other
     * decoration types are kept. Dividers are only added when there are at least two items.
     */
    internal fun recyclerViewDecorator(menuSize: Int) {
        val menuRecyclerView = binding.moreOptionsContainer.menuRecyclerView
        for (index in menuRecyclerView.itemDecorationCount - 1 downTo 0) {
            if (menuRecyclerView.getItemDecorationAt(index) is OptionMenuDividerItemDecoration) {
                menuRecyclerView.removeItemDecorationAt(index)
            }
        }
        if (menuSize > 1) {
            val itemDecoration = OptionMenuDividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)

            // A configured dividing-line color becomes a 1 dp rectangle that fills the width.
            // Without one, the module's divider drawable is used, and if that is also null the
            // decoration keeps its default drawable.
            val optionMenuDivider =
                playerOption.actionButtonOption?.actionButton?.dividingLineColor?.let {
                    GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        setColor(it)
                        setSize(ViewGroup.LayoutParams.MATCH_PARENT, 1F.dpToPx(requireContext()))
                    }
                } ?: ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.fw_player_pager_recycler_view_divider,
                )
            optionMenuDivider?.let { itemDecoration.setDrawable(it) }
            // Adds the item decoration to the RecyclerView
            binding.moreOptionsContainer.menuRecyclerView.addItemDecoration(itemDecoration)
        }
    }

    /**
     * Builds the item list for the current screen and hands it to the view model as an event, not
     * to the adapter. Any other screen type returns without sending anything.
     */
    internal fun buildOptionMenu(
        uiState: OptionMenuSheetViewModel.UiState,
        feedElement: FeedElement,
    ) {
        val menuOptionsList = mutableListOf<OptionMenuSelectionItem>()
        val subtitleMenuOptionList = mutableListOf<OptionMenuSelectionItem>()
        if (uiState.isShareButtonVisible && screenType == MENUS) {
            menuOptionsList.add(
                OptionMenuSelectionItem(
                    type = MoreOptionsType.SHARE,
                ),
            )
        }
        if (screenType == SUBTITLE_DETAILS) {
            var isMatch = false
            val languageItem: OptionMenuSelectionItem
            // Live captions replace the whole language list with a single live-caption item.
            if (uiState.isLiveCaption) {
                languageItem =
                    OptionMenuSelectionItem(type = MoreOptionsType.LIVE_CAPTION_OPTION)
            } else {
                val subtitles = when (feedElement) {
                    is Video -> feedElement.videoSubtitles
                    is Livestream -> feedElement.subtitles
                }
                // Each subtitle becomes a LANGUAGE row, selected when its locale equals the
                // current subtitle language.
                subtitles.forEach { subtitle ->
                    val isMatched = subtitle.locale == subtitleHelper.getCurrentSubtitleLanguage()
                    isMatch = isMatch || isMatched

                    val optionMenuSelectionItem = OptionMenuSelectionItem(
                        type = MoreOptionsType.LANGUAGE,
                        language = subtitle.locale,
                        isSelected = isMatched,
                    )
                    subtitleMenuOptionList.add(optionMenuSelectionItem)
                }
                // When subtitles are on but no locale matched, the last language row is selected
                // instead. For example, subtitles en and fr, with the current language de and
                // subtitles on, give fr selected and OFF unselected.
                if (!subtitleHelper.isCurrentSubtitleOff() && subtitleMenuOptionList.isNotEmpty() && !isMatch) {
                    subtitleMenuOptionList.last().isSelected = true
                }
                // The OFF row is appended after the languages and is selected exactly when
                // subtitles are off.
                languageItem = OptionMenuSelectionItem(
                    type = MoreOptionsType.OFF,
                    isSelected = subtitleHelper.isCurrentSubtitleOff(),
                )
            }
            subtitleMenuOptionList.add(languageItem)
        }
        val uiEvent = when (screenType) {
            MENUS -> UiEvent.OnOptionMenuClicked(menuOptionsList)
            SUBTITLE_DETAILS -> UiEvent.OnSubtitleMenuClicked(subtitleMenuOptionList)
            else -> return
        }
        viewModel.onUiEvent(uiEvent)
    }

    /**
     * Styles the back button from the cancel-button options. The fill falls back to the uiKit
     * gray, an oval shape gives pill corners and any other shape the fixed button radius. The text
     * color changes only when one is configured.
     */
    internal fun cancelButtonStyle() {
        val backgroundColor = playerOption.actionButtonOption?.cancelButton?.backgroundColor
        val shapeCancel =
            playerOption.actionButtonOption?.cancelButton?.shape
        val textColor = playerOption.actionButtonOption?.cancelButton?.textColor
        MaterialShapeDrawable().apply {
            setFillColor(
                ColorStateList.valueOf(
                    backgroundColor ?: ContextCompat.getColor(requireContext(), uiKitR.color.fw__gray),
                ),
            )
            if (shapeCancel == Shape.SHAPE_OVAL) {
                setCornerSize(ShapeAppearanceModel.PILL)
            } else {
                val radius = resources.getDimension(
                    R.dimen.fw_player_pager__option_menu_button_radius,
                )

                setCornerSize(radius)
            }
        }.also {
            binding.btnBack.background = it
        }
        textColor?.let { binding.btnBack.setTextColor(it) }
    }

    /**
     * The card's corners follow the action button's shape only for zero or one item; with two or
     * more items the fixed radius is always used. The fill falls back to the uiKit gray.
     */
    internal fun menuCardBackground(menuSize: Int) {
        val actionButton = playerOption.actionButtonOption?.actionButton
        val cardBackgroundColor = actionButton?.backgroundColor
            ?: ContextCompat.getColor(requireContext(), uiKitR.color.fw__gray)

        MaterialShapeDrawable().apply {
            setFillColor(ColorStateList.valueOf(cardBackgroundColor))
            // With at most one menu item, the card follows the action button shape
            if (menuSize <= 1) {
                if (actionButton?.shape == Shape.SHAPE_OVAL) {
                    setCornerSize(ShapeAppearanceModel.PILL)
                } else {
                    val radius = resources.getDimension(
                        R.dimen.fw_player_pager__option_menu_button_radius,
                    )
                    setCornerSize(radius)
                }
            } else {
                val radius = resources.getDimension(
                    R.dimen.fw_player_pager__option_menu_button_radius,
                )
                setCornerSize(radius)
            }
        }.also { binding.moreOptionsContainer.menuCard.background = it }
    }

    /**
     * The live-badge argument decides which of the two logo views is visible and loaded; the other
     * is hidden.
     */
    internal fun showLogo(feedElementLogoUrl: String?) {
        val showLiveBadge = arguments?.getBoolean(SHOW_LIVE_BADGE, false) ?: false
        binding.imgLogo.isGone = showLiveBadge
        binding.imgLogoWithBadge.isVisible = showLiveBadge
        if (showLiveBadge) {
            binding.imgLogoWithBadge.bind(imageLoader, feedElementLogoUrl)
        } else {
            showLogoImage(feedElementLogoUrl)
        }
    }

    private fun showLogoImage(feedElementLogoUrl: String?) {
        // Loads into a circular, cropped view. A null URL is passed as an empty string, and the
        // outcome is left to the image loader.
        val imageLoaderConfig = ImageLoaderConfig.Builder()
            .imageViewShape(ImageViewShape.Circular(shouldCrop = true))
            .build()
        imageLoader.load(
            imageUrl = feedElementLogoUrl.orEmpty(),
            imageView = binding.imgLogo,
            imageLoaderConfig = imageLoaderConfig,
        )
    }

    /**
     * A divider that draws a fixed 1 dp strip under every row except the last adapter position. It
     * only overrides drawing, so item offsets still come from DividerItemDecoration.
     */
    class OptionMenuDividerItemDecoration(context: Context, orientation: Int) :
        DividerItemDecoration(context, orientation) {

        private val dividerHeight: Int = 1F.dpToPx(context)

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount = parent.childCount

            // Nothing is drawn when the RecyclerView has no adapter.
            val totalItems = parent.adapter?.itemCount ?: return

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                // Compares the adapter position, not the child index, so a scrolled list still
                // skips only the real last item. For example, with 3 items the rows at positions 0
                // and 1 get a divider and position 2 does not.
                val isLastItem = position >= totalItems - 1
                // For the last item, the divider will not be drawn
                if (!isLastItem) {
                    val params = child.layoutParams as RecyclerView.LayoutParams
                    val left: Int = parent.paddingLeft
                    val right: Int = parent.width - parent.paddingRight
                    // The strip starts right below the child's bottom margin and spans the
                    // parent's width minus its horizontal padding. Its height ignores the
                    // drawable's own size.
                    val top: Int = child.bottom + params.bottomMargin
                    val bottom: Int = top + dividerHeight
                    drawable?.setBounds(left, top, right, bottom)
                    drawable?.draw(canvas)
                }
            }
        }
    }

    companion object {
        /**
         * Argument keys shared by newInstance and the reads in onViewCreated, screenType and
         * showLogo.
         */
        private const val FEED_ELEMENT_ARG = "feed_element_arg"
        private const val PLAYER_MODE_ARG = "player_mode_arg"
        private const val REQUEST_ACCESSIBILITY_FOCUS_ARG = "request_accessibility_focus_arg"
        private const val SHOW_LIVE_BADGE = "show_live_badge"
        private const val MENU_SCREEN_TYPE = "menu_screen_type"
        /**
         * Delay in milliseconds between refreshing the subtitle rows and dismissing the sheet.
         */
        private const val DURATION_UPDATE_AND_CLOSE_SUBTITLE = 300L

        /**
         * Stores the parent scope id, feed element, player mode, focus flag, live-badge flag and
         * screen type name in the arguments. onViewCreated requires the element and the player
         * mode to be present.
         */
        fun newInstance(
            parentScopeId: String,
            feedElement: FeedElement,
            playerMode: PlayerMode,
            requestAccessibilityFocus: Boolean = false,
            showLiveBadge: Boolean,
            type: OptionMenuScreenType = MENUS,
        ): OptionMenuSheetDialogFragment {
            return OptionMenuSheetDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("DI_PARENT_SCOPE_ID_ARG", parentScopeId)
                    putSerializable(FEED_ELEMENT_ARG, feedElement)
                    putSerializable(PLAYER_MODE_ARG, playerMode)
                    putSerializable(REQUEST_ACCESSIBILITY_FOCUS_ARG, requestAccessibilityFocus)
                    putBoolean(SHOW_LIVE_BADGE, showLiveBadge)
                    // Stored as the enum name so that screenType can restore it with valueOf.
                    putString(MENU_SCREEN_TYPE, type.name)
                }
            }
        }
    }
}
