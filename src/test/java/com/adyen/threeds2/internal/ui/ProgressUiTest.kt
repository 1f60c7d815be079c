/*
 * Robolectric checks of two blocking progress UIs on one activity built with the test class: a
 * dialog wrapper that reports its dismissal through a callback and cannot be shown again
 * afterwards, and a dialog fragment holding a spinner. Both must stay non-cancelable.
 */
package com.adyen.threeds2.internal.ui

import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.adyen.threeds2.internal.ui.activity.LoadingDialogFragment
import com.adyen.threeds2.internal.ui.dialog.ProgressDialogImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ProgressUiTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Test
    fun progressDialogShowsOnceAndReportsItsDismissal() {
        var dismissals = 0
        // The callback only counts calls, so the assertion below proves a single hide reports
        // exactly one dismissal.
        val progress = ProgressDialogImpl(activity) { dismissals++ }

        progress.show()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable)

        progress.hide()
        // The dismissal reaches the callback through the main looper, so the count is read only
        // after idling it.
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertEquals(1, dismissals)

        progress.show() // a dismissed instance stays hidden
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loadingFragmentShowsTheSpinnerAndCannotBeCancelled() {
        val fragment = LoadingDialogFragment.createInstance()
        fragment.show(activity.supportFragmentManager, "loading")
        // show only schedules a fragment transaction; executing it here creates the dialog and
        // view, so dialog and requireView are non-null below.
        activity.supportFragmentManager.executePendingTransactions()

        assertTrue(fragment.dialog!!.isShowing)
        assertFalse(fragment.isCancelable)
        // The fragment's root is a ViewGroup whose first child must be the ProgressBar.
        assertTrue((fragment.requireView() as ViewGroup).getChildAt(0) is ProgressBar)
    }
}
