/*
 * Collects standalone helpers for Android views, contexts, coroutine flows and feed data. Several
 * walk the Context wrapper chain to reach the hosting Activity, which other helpers then use for
 * the locale, URL launching and window flags. The run-once wrappers and launchCollect are
 * independent utilities that keep per-closure or lifecycle-bound state, and none of the functions
 * share state with one another.
 */
package com.zendevia.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendevia.common.feed.FeedElement
import com.zendevia.common.feed.Livestream
import com.zendevia.common.feed.Video
import com.zendevia.common.video.VideoPoster
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Follows baseContext through each ContextWrapper layer until an Activity turns up, and returns
 * null once it reaches a context that is not a wrapper.
 */
fun View.getActivity(): Activity? {
    var context: Context? = context
    while (context is ContextWrapper) {
        if (context is Activity)
            return context
        context = context.baseContext
    }

    return null
}

/**
 * The receiver is nullable, so callers can pass a possibly missing context directly.
 */
fun Context?.getUnwrappedContext(): Context? {
    if (this == null) return null
    // Unwraps a single ContextWrapper level, Activities are returned as they are
    return if (this !is Activity && this is ContextWrapper) baseContext else this
}

/**
 * Each returned closure carries its own flag. For example, three invocations run firstCall once
 * and then subsequentCalls twice.
 */
fun <T> executeOnce(firstCall: () -> T, subsequentCalls: () -> T): () -> T {
    var isFirstCall = true
    return {
        if (isFirstCall) {
            isFirstCall = false
            firstCall()
        } else {
            subsequentCalls.invoke()
        }
    }
}

fun <T, R> executeOnceWithParam(firstCall: (T) -> R, subsequentCalls: (T) -> R): (T) -> R {
    // compareAndSet lets exactly one caller take the first-call branch, even when several threads
    // invoke the closure at the same moment.
    val isFirstCall = AtomicBoolean(true)
    return { params ->
        if (isFirstCall.compareAndSet(true, false)) {
            firstCall(params)
        } else {
            subsequentCalls(params)
        }
    }
}

/**
 * This is a cold flow, so each collector reads the list again from the start and gets the items in
 * order.
 */
fun <T> List<T>.toFlow(): Flow<T> = flow {
    for (item in this@toFlow) {
        emit(item)
    }
}

/**
 * Collection restarts each time the owner reaches state and is cancelled when the lifecycle drops
 * below it. The returned Job ends once the lifecycle is destroyed.
 */
fun <T> Flow<T>.launchCollect(
    owner: LifecycleOwner,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend (value: T) -> Unit
) = owner.lifecycleScope.launch(context, start) {
    owner.lifecycle.repeatOnLifecycle(state) {
        collect {
            block.invoke(it)
        }
    }
}

/**
 * Returns null when the view is not hosted in an Activity. Otherwise it returns the first locale
 * of that Activity's configuration.
 */
fun View.getCurrentLocale(): Locale? = getActivity()?.resources?.getCurrentLocale()

private fun Resources.getCurrentLocale(): Locale =
    configuration.locales[0]

/**
 * Null counts as zero, and fractions of a millisecond are truncated. For example, 1.2345 seconds
 * becomes 1234.
 */
fun Double?.secondsToMillis(): Long = ((this ?: 0.0) * 1000L).toLong()

/**
 * toInt truncates toward zero. For example, 1.5dp at density 1.5 gives 2.25 and returns 2.
 */
fun Float.dpToPx(context: Context): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        context.resources.displayMetrics
    ).toInt()

/**
 * Works like dpToPx, but the result also scales with the user's font size setting.
 */
fun Float.spToPx(context: Context): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this,
        context.resources.displayMetrics
    ).toInt()

/**
 * Null marks a Livestream, for which no answer is given. For a Video, the result is true when
 * callToAction is set.
 */
internal fun FeedElement.hasCta(): Boolean? = when (this) {
    is Video -> callToAction != null
    is Livestream -> null
}

/**
 * For a Video, the badge is turned into text through toString. A Livestream yields null.
 */
internal fun FeedElement.getBadge(): String? = when (this) {
    is Video -> badge.toString()
    is Livestream -> null
}

/**
 * Any exception from parsing or starting the activity is swallowed, such as when no app handles
 * the URL, so the call returns silently.
 */
internal fun Activity.openUrl(url: String) = try {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    startActivity(intent)
} catch (_: Exception) {
}

/**
 * The check ignores case, so "JPG" also matches, and a null format yields false.
 */
private fun VideoPoster.isSupportedFormat() = format.equals("jpg", ignoreCase = true)

private const val ONE_SECOND_IN_MILLIS = 1000L

/**
 * Takes the first jpg poster in list order. When there is none, it builds a poster that has only
 * the thumbnail URL set.
 */
fun pickPoster(videoPosters: List<VideoPoster>, thumbnailUrl: String): VideoPoster =
    videoPosters.firstOrNull { poster -> poster.isSupportedFormat() }
        ?: VideoPoster(
            format = null,
            css = null,
            url = thumbnailUrl

        )

/**
 * Returns true only when accessibility is on and touch exploration is active. A null context gives
 * false.
 */
fun Context?.isTalkbackEnabled(): Boolean {
    val context = this

    if (context == null)
        return false

    val service = Context.ACCESSIBILITY_SERVICE
    val m = context.getSystemService(service) as AccessibilityManager
    return m.isEnabled && m.isTouchExplorationEnabled
}

/**
 * The flag acts only on this Activity's window, so the screen stays on while that window is
 * visible. Passing false clears the flag.
 */
internal fun Activity.toggleKeepScreenOn(shouldKeepScreenOn: Boolean) {
    window.apply {
        if (shouldKeepScreenOn)
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else
            clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
