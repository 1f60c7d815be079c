/*
 * Shows a countdown card until a start time and offers a button that opens the device calendar
 * editor for that time. init() must run once the view is attached: it looks up the lifecycle owner
 * and the view model store owner, then builds a CountDownViewModel through the DI factory, passing
 * the goal time as a parameter. It collects the view model's uiState while the owner is at least
 * STARTED and hands each state to the matching renderUi overload and to setupAccessibility. Each
 * renderer toggles the date, split-digit time and compact time containers and fills their text,
 * using locale-aware number and date formatting. applyTheme only sets colors and backgrounds, so
 * it is independent of the state being shown.
 */
package com.zendevia.player.pager.livestreamplayer.internal.trailer.widget.countdown

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.CalendarContract
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.annotation.VisibleForTesting
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendevia.di.android.ViewScopeComponent
import com.zendevia.di.android.findNearestViewModelStoreOwner
import com.zendevia.di.android.getViewModelKey
import com.zendevia.di.android.summonFactory
import com.zendevia.di.common.DiParameter
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.scope.DiScope
import com.zendevia.player.pager.livestreamplayer.R
import com.zendevia.player.pager.livestreamplayer.databinding.FwLivestreamPlayerViewCountDownBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * A widget that shows the remaining of time left to starting time.
 * Depends on the [goalDateTime] and value show proper text and value. This component is observing the
 * [goalDateTime] by [CountDownViewModel] that delivers changes.
 */
internal class CountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    @AttrRes defStyleAttr: Int = -1,
    @StyleRes defStyleRes: Int = -1
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ViewScopeComponent {

    /**
     * Its scopeId also forms part of the view model key, so views sharing this scope and store
     * owner get the same CountDownViewModel.
     */
    override val scope: DiScope = countDownFeatureScope

    /**
     * Used by findNearestViewModelStoreOwner in init to walk up from this view.
     */
    override val view: View = this

    /**
     * Inflated and attached as children at construction, so every binding view exists before init
     * or applyTheme runs.
     */
    private val binding: FwLivestreamPlayerViewCountDownBinding =
        FwLivestreamPlayerViewCountDownBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)

    private var isImpressionTracked = false

    /**
     * Holds the view model from the most recent init call.
     */
    private var viewModel: CountDownViewModel? = null

    /**
     * Function for async initialization with [goalDateTime].
     *
     * @param goalDateTime goal date time in UTC the function will calculate remaining time to.
     * @param isDarkMode mode of the view. Can be dark or light.
     * @param trackOnCalendarClick callback called when user click on Remind Me button
     */
    @Suppress("LongParameterList")
    fun init(
        goalDateTime: Long,
        isDarkMode: Boolean,
        eventTitle: String,
        eventDescription: String,
        trackOnCalendarClick: () -> Unit,
    ) {
        // Throws when the view is not yet in a tree with a lifecycle owner, so init must be called
        // after the view is attached.
        val lifecycleOwner = ViewTreeLifecycleOwner.get(this) ?: throw IllegalArgumentException("Cannot find LifecycleOwner")

        // Runs before the factory lookup so the DI scope is tied to this view before summonFactory
        // uses it.
        bindDiToViewLifecycle()

        isImpressionTracked = false

        applyTheme(isDarkMode)

        // goalDateTime is the only parameter handed to the view model's factory.
        val parametersHolder = ParametersHolder(
            parameters = listOf(
                DiParameter(goalDateTime),
            ),
        )
        val nonGenericMarker = createKey("", CountDownViewModel::class.java)
        // The cast fails with ClassCastException if the summoned object is not a
        // ViewModelProvider.Factory.
        val factory = summonFactory(this, nonGenericMarker, parametersHolder) as ViewModelProvider.Factory

        val viewModelStoreOwner = view.findNearestViewModelStoreOwner() ?: throw IllegalArgumentException("Cannot find ViewModelStoreOwner")
        // ViewModelProvider returns the instance already stored under this key if one exists; the
        // factory, and the goalDateTime it carries, is then not used.
        val viewModel = ViewModelProvider(
            viewModelStoreOwner,
            factory,
        )[nonGenericMarker.getViewModelKey(scope.scopeId), CountDownViewModel::class.java]

        lifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the owner drops below STARTED and restarts from the
            // flow when it reaches STARTED again, so no rendering happens while stopped.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { uiState ->
                    when (uiState) {
                        is CountDownUiState.Passed -> renderUi(uiState)
                        is CountDownUiState.Running.LessThan1Hour -> renderUi(uiState)
                        is CountDownUiState.Running.LessThan48Hours -> renderUi(uiState)
                        is CountDownUiState.Running.LessThan1Week -> renderUi(uiState)
                        is CountDownUiState.Running.MoreThan1Week -> renderUi(uiState)
                        is CountDownUiState.Running.LessThan24Hours -> renderUi(uiState)
                    }
                    // Runs after every emission, including Passed, so the screen reader focus and
                    // description follow each state change.
                    setupAccessibility(uiState)
                }
            }
        }
        this.viewModel = viewModel

        // Setting a new listener replaces the previous one, so the button always uses the title,
        // description and goal time from the latest init.
        binding.btnRemindMe.setOnClickListener {
            trackOnCalendarClick()
            // Opens the calendar editor with a one-hour event starting at the goal time
            Intent(Intent.ACTION_EDIT).apply {
                type = ANDROID_CALENDAR_EVENT_TYPE
                putExtra(CalendarContract.Events.TITLE, eventTitle)
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, goalDateTime)
                // For example, a goal of 1,000,000 ms gives an end of 4,600,000 ms.
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, goalDateTime + 3600000)
                putExtra(CalendarContract.Events.DESCRIPTION, eventDescription)
            }.also {
                try {
                    context.startActivity(it)
                } catch (e: ActivityNotFoundException) {
                    // No app can handle the calendar event editor on this device.
                }
            }
        }
    }

    /**
     * Shows only minutes and seconds as four single-digit cells; the hour cells and their
     * separator are hidden.
     */
    private fun renderUi(uiState: CountDownUiState.Running.LessThan1Hour) {
        binding.run {
            root.isVisible = true
            countDownTitle.text = context.getString(R.string.fw_livestream_player__count_down_going_live_in)
            dateContainer.isVisible = false
            timeContainer.isVisible = true
            compactTimeContainer.isVisible = false
            timeHour1.isVisible = false
            timeHour2.isVisible = false
            hourSeparator.isVisible = false
            // Tens digit then units digit, e.g. min 7 gives "0" and "7", min 42 gives "4" and "2".
            timeMin1.text = formatNumber(uiState.min / 10, uiState.locale)
            timeMin2.text = formatNumber(uiState.min % 10, uiState.locale)
            timeSec1.text = formatNumber(uiState.sec / 10, uiState.locale)
            timeSec2.text = formatNumber(uiState.sec % 10, uiState.locale)
        }
    }

    /**
     * Shows hours, minutes and seconds, choosing a compact single text or split digit cells from
     * the view's current width.
     */
    private fun renderUi(uiState: CountDownUiState.Running.LessThan24Hours) {
        binding.run {
            root.isVisible = true
            countDownTitle.text = context.getString(R.string.fw_livestream_player__count_down_going_live_in)
            dateContainer.isVisible = false

            // Before layout the width is 0; the method returns early and both time containers keep
            // whatever an earlier render set.
            if (width <= 0) {
                return
            }

            // Narrow views show the compact single-text time
            if (width / context.resources.displayMetrics.density < MAX_WIDTH_DP) {
                timeContainer.isVisible = false
                compactTimeContainer.isVisible = true
                // Each part is zero-padded to two digits, e.g. 5 hours, 3 minutes, 9 seconds pass
                // "05", "03", "09" into the template.
                time.text = context.getString(
                    R.string.fw_livestream_player__count_down_remained_time,
                    formatTwoDigitNumber(uiState.hour, uiState.locale),
                    formatTwoDigitNumber(uiState.min, uiState.locale),
                    formatTwoDigitNumber(uiState.sec, uiState.locale),
                )
            } else {
                timeContainer.isVisible = true
                compactTimeContainer.isVisible = false

                timeHour1.isVisible = true
                timeHour2.isVisible = true
                hourSeparator.isVisible = true
                timeHour1.text = formatNumber(uiState.hour / 10, uiState.locale)
                timeHour2.text = formatNumber(uiState.hour % 10, uiState.locale)
                timeMin1.text = formatNumber(uiState.min / 10, uiState.locale)
                timeMin2.text = formatNumber(uiState.min % 10, uiState.locale)
                timeSec1.text = formatNumber(uiState.sec / 10, uiState.locale)
                timeSec2.text = formatNumber(uiState.sec % 10, uiState.locale)
            }
        }
    }

    /**
     * Shows the fixed tomorrow label plus the formatted date and time of the goal; the time cells
     * are hidden.
     */
    private fun renderUi(uiState: CountDownUiState.Running.LessThan48Hours) {
        binding.run {
            root.isVisible = true
            countDownTitle.text = context.getString(R.string.fw_livestream_player__count_down_live)
            dateContainer.isVisible = true
            timeContainer.isVisible = false
            compactTimeContainer.isVisible = false
            remaining.text = context.getString(R.string.fw_livestream_player__count_down_tomorrow)
            dateTime.text = toDateAtTimeString(uiState.goalDateTime, uiState.locale)
        }
    }

    /**
     * Shows the goal's day of the week plus its formatted date and time.
     */
    private fun renderUi(uiState: CountDownUiState.Running.LessThan1Week) {
        binding.run {
            root.isVisible = true
            countDownTitle.text = context.getString(R.string.fw_livestream_player__count_down_live_on)
            dateContainer.isVisible = true
            timeContainer.isVisible = false
            compactTimeContainer.isVisible = false
            remaining.text = dayOfWeek(uiState.goalDateTime, uiState.locale)
            dateTime.text = toDateAtTimeString(uiState.goalDateTime, uiState.locale)
        }
    }

    /**
     * Shows the state's day count inside the days template plus the formatted date and time.
     */
    private fun renderUi(uiState: CountDownUiState.Running.MoreThan1Week) {
        binding.run {
            root.isVisible = true
            countDownTitle.text = context.getString(R.string.fw_livestream_player__count_down_live_in)
            dateContainer.isVisible = true
            timeContainer.isVisible = false
            compactTimeContainer.isVisible = false
            remaining.text = context.getString(R.string.fw_livestream_player__count_down_live_in_days, uiState.days)
            dateTime.text = toDateAtTimeString(uiState.goalDateTime, uiState.locale)
        }
    }

    /**
     * Hides the whole card; every Running renderer sets root visible again, so a later Running
     * state shows it once more.
     */
    private fun renderUi(uiState: CountDownUiState.Passed) {
        binding.run {
            root.isVisible = false
        }
    }

    /**
     * In dark mode both text colors resolve to white; in light mode the title uses a lighter gray
     * than the remaining texts.
     */
    private fun applyTheme(isDarkMode: Boolean) {
        val backgroundDrawable =
            if (isDarkMode) {
                R.drawable.fw_livestream_player__shape_background_count_down_dark
            } else {
                R.drawable.fw_livestream_player__shape_background_count_down_light
            }
        val timeBackgroundDrawable =
            if (isDarkMode) {
                R.drawable.fw_livestream_player__shape_background_count_down_time_dark
            } else {
                R.drawable.fw_livestream_player__shape_background_count_down_time_light
            }
        val textColor1 = ResourcesCompat.getColor(
            resources,
            if (isDarkMode) com.zendevia.uikit.R.color.fw__gnt_white else com.zendevia.uikit.R.color.fw__gnt_gray2_light,
            null
        )
        val textColor2 = ResourcesCompat.getColor(
            resources,
            if (isDarkMode) com.zendevia.uikit.R.color.fw__gnt_white else com.zendevia.uikit.R.color.fw__dark_grey,
            null
        )
        binding.run {
            root.setBackgroundResource(backgroundDrawable)
            countDownTitle.setTextColor(textColor1)
            remaining.setTextColor(textColor2)
            dateTime.setTextColor(textColor2)

            timeHour1.setTextColor(textColor2)
            timeHour1.setBackgroundResource(timeBackgroundDrawable)
            timeHour2.setTextColor(textColor2)
            timeHour2.setBackgroundResource(timeBackgroundDrawable)
            hourSeparator.setTextColor(textColor2)
            timeMin1.setTextColor(textColor2)
            timeMin1.setBackgroundResource(timeBackgroundDrawable)
            timeMin2.setTextColor(textColor2)
            timeMin2.setBackgroundResource(timeBackgroundDrawable)
            minuteSeparator.setTextColor(textColor2)
            timeSec1.setTextColor(textColor2)
            timeSec1.setBackgroundResource(timeBackgroundDrawable)
            timeSec2.setTextColor(textColor2)
            timeSec2.setBackgroundResource(timeBackgroundDrawable)
            time.setTextColor(textColor2)
            time.setBackgroundResource(timeBackgroundDrawable)
        }
    }

    /**
     * Formats the epoch milliseconds with a pattern from resources, in the formatter's default
     * time zone, i.e. the device's.
     */
    private fun dayOfWeek(goalDateTime: Long, locale: Locale): String {
        val dateFormat = getDayOfWeekFormat(locale)
        val date = Date(goalDateTime)

        return dateFormat.format(date)
    }

    /**
     * Uses the locale's digits, so the same number can render in a different digit set for some
     * locales.
     */
    private fun formatNumber(number: Int, locale: Locale) = String.format(locale, "%d", number)
    /**
     * Pads to at least two digits: 7 becomes "07", 12 stays "12", 123 stays "123".
     */
    private fun formatTwoDigitNumber(number: Int, locale: Locale) = String.format(locale, "%02d", number)

    /**
     * A new formatter is built on every call, so no formatter instance is shared between calls.
     */
    private fun getDateFormat(locale: Locale) =
        SimpleDateFormat(context.getString(R.string.fw_livestream_player__count_down_date_format), locale)

    private fun getDayOfWeekFormat(locale: Locale) =
        SimpleDateFormat(context.getString(R.string.fw_livestream_player__count_down_day_of_week_format), locale)

    private fun getTimeFormat(locale: Locale) =
        SimpleDateFormat(context.getString(R.string.fw_livestream_player__count_down_time_format), locale)

    @VisibleForTesting
    internal fun setupAccessibility(uiState: CountDownUiState) {
        when (uiState) {
            // The content description is left as it was; only focusability changes here.
            CountDownUiState.Passed -> {
                // setScreenReaderFocusable exists only from API 28, so older devices skip the
                // focus change but still get the description.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    binding.root.setScreenReaderFocusable(false)
                }
            }

            is CountDownUiState.Running -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    binding.root.setScreenReaderFocusable(true)
                }

                val desiredDescription = context.getString(
                    R.string.fw_livestream_player__count_down_prompt,
                    toDateAtTimeString(uiState.goalDateTime, uiState.locale)
                )

                // Assigns only when the text differs, so repeated emissions for the same goal time
                // leave the description untouched.
                if (binding.root.contentDescription != desiredDescription) {
                    binding.root.contentDescription = desiredDescription
                }
            }
        }
    }

    /**
     * Formats the date part and time part separately, with resource patterns, and joins them
     * through a template string.
     */
    private fun toDateAtTimeString(goalDateTime: Long, locale: Locale): String {
        val date = Date(goalDateTime)

        return context.getString(
            R.string.fw_livestream_player__count_down_date_time,
            getDateFormat(locale).format(date),
            getTimeFormat(locale).format(date)
        )
    }

    companion object {
        /**
         * Width threshold in dp; views narrower than this use the compact time text in renderUi
         * for hours.
         */
        private const val MAX_WIDTH_DP = 220
        /**
         * MIME type set on the ACTION_EDIT intent so it resolves to a calendar event editor.
         */
        private const val ANDROID_CALENDAR_EVENT_TYPE = "vnd.android.cursor.item/event"
    }
}
