package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

import androidx.core.view.isVisible
import kotlinx.coroutines.delay

/**
 * Automatically plays the next question after a 7-second delay.
 *
 * This function waits for a set interval, increments the question index, updates the UI to display the next question,
 * and restarts the autoplay cycle if enabled. If autoplay is disabled or there are no more questions, it stops the autoplay.
 *
 * @param currentPosition The current position of the question in the autoplay sequence.
 * @param totalQuestions The total number of questions available in the autoplay cycle.
 */
internal suspend fun TriviaGiveawayView.startAutoPlayNext(
    currentPosition: Int,
    totalQuestions: Int,
) {
    // Each question stays for 7000 ms (7 seconds) before advancing.
    delay(7000)

    val nextPosition = currentPosition + 1

    // Example: currentPosition 3 and totalQuestions 4 give nextPosition 4, which is not less than
    // 4, so autoplay stops.
    if (nextPosition < totalQuestions && isAutoPlayEnabled) {
        // The flag is set before the page changes.
        isScrollingProgrammatically = true
        viewModel.updateCurrentIndex(nextPosition)
        binding.questionContainer.setCurrentItem(nextPosition, true)

        binding.questionContainer.postDelayed({
            // The flag is checked again after the 150 ms wait, because autoplay may have been
            // turned off in between.
            if (isAutoPlayEnabled) {
                startAutoPlay(nextPosition, totalQuestions)
            }
        }, 150L)
    } else {
        stopAutoPlay()
        binding.autoPlayProgressBar.isVisible = false
        isAutoPlayEnabled = false
    }
}
