package com.zendevia.player.pager.livestreamplayer.internal.widget.lottery

import android.app.Activity
import android.os.Looper
import android.widget.Scroller
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The giveaways' winner view, as GiveawayView and TriviaGiveawayView drive it. */
@RunWith(RobolectricTestRunner::class)
class LotteryTextViewTest {
    @Test
    fun aResetDropsTheEarlierWinnersStepAndALongListStillScrolls() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val lottery = LotteryTextView(activity).also { activity.setContentView(it) }
        val selected = mutableListOf<String>()
        var allSelected = 0
        lottery.startLotteryWithAnimation(emptyList(), 1, { _, winner -> selected += winner }, { allSelected++ })
        lottery.startLotteryWithoutAnimation(listOf("x", "y"))
        lottery.resetLottery()
        lottery.startLotteryWithoutAnimation(listOf("p", "q"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // the new lottery shows its second winner once, and is not over yet
        assertEquals(listOf("x", "p", "q"), selected)
        assertEquals(0, allSelected)

        // a list taller than the scroll distance still scrolls one whole pass
        lottery.resetLottery()
        lottery.startLotteryWithAnimation((1..200).map { "n$it" }, 1)
        val scroller = LotteryTextView::class.java.getDeclaredField("scroller").apply { isAccessible = true }.get(lottery) as Scroller
        assertTrue(scroller.finalY > 0)
    }
}
