package com.zendevia.player.pager.livestreamplayer.internal.widget.triviagiveaway.presentation

/**
 * A callback that is invoked when a winner is selected in the lottery process.
 *
 * This class handles firing the winner selection callback when there are multiple winners.
 * It ensures that the callback is only triggered when both the winners count and the
 * size of the winners list are greater than one.
 *
 * @param winnersCount The total number of winners to be selected for the trivia giveaway.
 * @param winners The list of winners that have been selected.
 * @param onWinnerSelected The callback function that is triggered when a winner is selected.
 */
private class TriviaGiveawayViewStartLottery1(
    private val winnersCount: Int,
    private val winners: List<String>,
    private val onWinnerSelected: ((Int, String) -> Unit)?,
) : Function2<Int, String, Unit> {
    override fun invoke(p1: Int, winner: String) {
        // Fires only when both counts exceed one. For example, winnersCount 3 with one winner
        // gives minOf 1, so there is no call. A null callback is skipped.
        if (minOf(winnersCount, winners.size) > 1) {
            onWinnerSelected?.invoke(p1, winner)
        }
    }
}
