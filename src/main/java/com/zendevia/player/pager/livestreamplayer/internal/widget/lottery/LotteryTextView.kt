/*
 * Draws a list of strings as a vertically looping scroll that stops on its first entry, or shows a
 * list of winners one at a time with no motion, and reports each pick through callbacks. In the
 * animated path, startLotteryWithAnimation fills the shared state and starts a Scroller. Each
 * onDraw then reads the scroller position, redraws the wrapped list, asks for another frame and
 * fires winner callbacks by elapsed time. When the scroll ends, the remaining winners are
 * reported, dataList[0] is drawn alone and the completion callback runs. The other path posts a
 * Runnable that steps through winners at a fixed interval, isAnimation (set by whichever start
 * method ran last) picks the draw path, and resetLottery clears the state between rounds.
 */
package com.zendevia.player.pager.livestreamplayer.internal.widget.lottery

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.core.content.ContextCompat

@SuppressLint("ResourceType")
internal class LotteryTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Strings scrolled in the animated mode; its first entry is the result drawn when the scroll
     * ends.
     */
    private var dataList: List<String> = emptyList()
    /**
     * Positions in dataList to report, filled highest first: winnerCount 3 gives [2, 1, 0]. The
     * last entry is reported only when the scroll ends.
     */
    private var winnerIndices: List<Int> = emptyList()
    private var textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var scrollY = 0f
    /**
     * Set when a scroll starts and left true after it ends. A start call made while it is true
     * takes the rejecting branch.
     */
    private var isStarted = false
    private val scroller: Scroller = Scroller(context, DecelerateInterpolator())
    /**
     * Chooses the draw path in onDraw; each start method sets it.
     */
    private var isAnimation: Boolean = true

    /**
     * Used only by the non-animated path, together with currentWinnerIndex and
     * currentDisplayWinner, which hold the shown position and the drawn text.
     */
    private var winners: List<String> = emptyList()
    private var currentWinnerIndex = 0
    private var currentDisplayWinner: String? = null

    private var onWinnerSelectedListener: ((Int, String) -> Unit)? = null
    private var onAllWinnersSelectedListener: (() -> Unit)? = null
    /**
     * Keeps a winner from being reported twice, once by checkAndCallWinners during the scroll and
     * again by ensureAllWinnersCalled at the end.
     */
    private var calledWinners: MutableSet<Int> = mutableSetOf()
    /**
     * Position in winnerIndices from which checkAndCallWinners resumes.
     */
    private var nextWinnerToCall = 0
    private var lastWinnerCallTime = 0L // 마지막 winner 호출 시간

    private var animationStartTime = 0L
    private var totalAnimationDuration = 0 // 전체 애니메이션 시간

    /**
     * Once this is set together with finalWinnerText, every later animated draw only repaints that
     * text.
     */
    private var animationFinished = false
    private var finalWinnerText: String? = null

    private var itemSpace = 0f

    init {
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            WINNER_TEXT_SIZE,
            context.resources.displayMetrics
        )
        itemSpace = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            ITEM_SPACE,
            context.resources.displayMetrics
        )
        textPaint.color = ContextCompat.getColor(context, android.R.color.black)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
    }

    /**
     * 당첨자 수에 따른 스크롤 애니메이션 시간
     * - 1명: 3초, 2명: 4초, 그 외: 5초
     * - 2명 이상이면 추가 당첨자마다 호출 간격의 절반을 더함
     */
    private fun calculateScrollDuration(winnerCount: Int): Int {
        // For example, 1 winner gives 3000 ms, 2 give 4000 + 1000 = 5000 ms and 3 give 5000 + 2000
        // = 7000 ms. A count of 0 falls to the else branch with 5000 ms.
        val baseDuration = when (winnerCount) {
            1 -> BASE_SCROLL_DURATION_SINGLE
            2 -> BASE_SCROLL_DURATION_DOUBLE
            else -> BASE_SCROLL_DURATION
        }
        val winnerTime = if (winnerCount > 1) (winnerCount - 1) * WINNER_CALLBACK_INTERVAL / 2 else 0L
        return (baseDuration + winnerTime).toInt()
    }

    /**
     * Reports every winner except the last one in winnerIndices while the scroll runs, each once
     * progress passes its share of the first 80% of the duration. With one winner, maxWinnerIndex
     * is 0, so nothing is reported here. For 3 winners over 7000 ms, the 5600 ms window gives
     * thresholds of 1/3 and 2/3, so ranks 3 and 2 fire near 1867 ms and 3733 ms, and rank 1 is
     * left for ensureAllWinnersCalled.
     */
    private fun checkAndCallWinners() {
        val hasLastWinner = winnerIndices.size > 1
        val maxWinnerIndex = if (hasLastWinner) winnerIndices.size - 1 else 0
        if (nextWinnerToCall >= maxWinnerIndex) return

        val currentTime = System.currentTimeMillis()
        val animationProgress = (currentTime - animationStartTime).toFloat() / (totalAnimationDuration * 0.8 /*20% 절약*/).toLong()
        val progress = animationProgress.coerceAtMost(1f)

        val winnersToCall = maxWinnerIndex
        // Thresholds rise with i, so the loop stops at the first one not yet reached.
        for (i in nextWinnerToCall until winnersToCall) {
            val winnerStartProgress = (i + 1).toFloat() / (winnersToCall + 1)

            if (progress >= winnerStartProgress) {
                val winnerIndex = winnerIndices[i]

                // 이미 호출된 winner는 스킵
                if (!calledWinners.contains(winnerIndex)) {
                    calledWinners.add(winnerIndex)
                    val lotteryValue = dataList[winnerIndex]

                    // The listener gets a 1-based rank, winnerIndex + 1, so dataList[0] is
                    // reported as 1.
                    onWinnerSelectedListener?.invoke(winnerIndex + 1, lotteryValue)

                    lastWinnerCallTime = currentTime
                    nextWinnerToCall = i + 1
                }
            } else {
                break
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isAnimation) {
            lotteryWithAnimation(canvas)
        } else {
            lotteryWithoutAnimation(canvas)
        }
    }

    private fun lotteryWithAnimation(canvas: Canvas) {
        if (animationFinished && finalWinnerText != null) {
            drawFinalResult(canvas, finalWinnerText!!)
            return
        }

        if (dataList.isEmpty() || !isStarted) return

        val itemHeight = textPaint.textSize + itemSpace

        val computeScrollOffset = scroller.computeScrollOffset()
        // While the scroller reports progress, the frame takes its position, asks for the next
        // frame and checks the winner thresholds.
        if (computeScrollOffset) {
            scrollY = scroller.currY.toFloat()
            postInvalidate() // 다음 프레임을 위해 재그리기 명시적으로 요청
            checkAndCallWinners() // 재그리기 컨텍스트 내에서 당첨자 확인
        }

        val centerX = width / 2f
        val centerY = height / 2f

        // Runs once per scroll. After it sets animationFinished and finalWinnerText, later draws
        // return early through drawFinalResult, so the final reports and the completion callback
        // are not repeated.
        if (scroller.isFinished || !computeScrollOffset) {
            ensureAllWinnersCalled()

            // The scroll distance covers whole cycles, so the list ends where it began and
            // dataList[0] is the result.
            val finalText = if (dataList.lastIndex >= 0) dataList[0] else ""
            finalWinnerText = finalText
            animationFinished = true

            // Subtracting half of descent + ascent moves the baseline so the glyphs sit centered
            // on centerY.
            val textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2

            textPaint.color = ContextCompat.getColor(context, android.R.color.black)
            textPaint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                WINNER_TEXT_SIZE,
                context.resources.displayMetrics
            )

            canvas.drawText(finalText, centerX, textY, textPaint)

            onAllWinnersSelectedListener?.invoke()
        } else {
            textPaint.color = ContextCompat.getColor(context, android.R.color.black)

            val totalItemCount = dataList.size

            // Each item is drawn twice, one list height apart, so rows that scroll off the top
            // come back below. For example, 4 items of 50 px make a 200 px cycle; at scrollY 230
            // the offset is 30, so item 0 sits at 25 - 30 = -5 and its copy at 195.
            for (i in 0 until totalItemCount) {
                val textY = itemHeight / 2f + (i * itemHeight - scrollY % (totalItemCount * itemHeight))
                canvas.drawText(
                    dataList[i],
                    centerX,
                    textY - (textPaint.descent() + textPaint.ascent()) / 2,
                    textPaint
                )
                canvas.drawText(
                    dataList[i],
                    centerX,
                    textY + totalItemCount * itemHeight - (textPaint.descent() + textPaint.ascent()) / 2,
                    textPaint
                )
            }
        }
    }

    /**
     * 스크롤링 애니메이션 중단 후 최종 상태로 전환시
     */
    private fun drawFinalResult(canvas: Canvas, finalText: String) {
        val centerX = width / 2f
        val centerY = height / 2f
        val textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2

        textPaint.color = ContextCompat.getColor(context, android.R.color.black)
        textPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            WINNER_TEXT_SIZE,
            context.resources.displayMetrics
        )

        canvas.drawText(finalText, centerX, textY, textPaint)
    }

    /**
     * 모든 당첨자가 호출되었는지 확인하고, 누락된 당첨자가 있다면 호출
     */
    private fun ensureAllWinnersCalled() {
        // Reports, in winnerIndices order, each winner not yet reported: the last one, and any
        // whose threshold no frame reached, before the completion callback.
        winnerIndices.forEach { winnerIndex ->
            if (!calledWinners.contains(winnerIndex)) {
                calledWinners.add(winnerIndex)
                val lotteryValue = dataList[winnerIndex]
                onWinnerSelectedListener?.invoke(winnerIndex + 1, lotteryValue)
            }
        }
    }

    /**
     * Draws the current winner centered, or an empty string before one is set.
     */
    private fun lotteryWithoutAnimation(canvas: Canvas) {
        val centerX = width / 2f
        val centerY = height / 2f
        canvas.drawText(
            currentDisplayWinner ?: "",
            centerX,
            centerY - (textPaint.descent() + textPaint.ascent()) / 2,
            textPaint
        )
    }

    /**
     * Shows winners[currentWinnerIndex], reports it with its 0-based position and schedules
     * nextWinnerStep after 2000 ms. With 3 winners, the reports come at 0, 2000 and 4000 ms and
     * the completion callback at 6000 ms.
     */
    private fun showWinnersSequentially() {
        if (currentWinnerIndex < winners.size) {
            currentDisplayWinner = winners[currentWinnerIndex]
            invalidate()
            onWinnerSelectedListener?.invoke(currentWinnerIndex, winners[currentWinnerIndex])

            postDelayed(nextWinnerStep, WINNER_DISPLAY_DURATION)
        }
    }

    // Kept so that resetLottery can drop a step still pending from an earlier lottery.
    private val nextWinnerStep = Runnable {
        currentWinnerIndex++
        if (currentWinnerIndex < winners.size) {
            showWinnersSequentially()
        } else {
            onAllWinnersSelectedListener?.invoke()
        }
    }

    private fun startLotteryAnimation() {
        isStarted = true
        scrollY = 0f
        val itemHeight = (textPaint.textSize + itemSpace).toInt()
        // startLotteryWithAnimation calls this only with a non-empty dataList.
        val totalScrollHeight = dataList.size * itemHeight
        val duration = calculateScrollDuration(winnerIndices.size)

        animationStartTime = System.currentTimeMillis()
        totalAnimationDuration = duration

        val finalScrollDistance = (duration * SCROLL_SPEED).toInt()
        // The distance is rounded down to whole passes over the list, at least one, so the scroll
        // stops where it started, with dataList[0] at the top. For example, 5000 ms * 0.3 = 1500 px
        // over a 400 px list gives 3 cycles, or 1200 px.
        val completeCycles = (finalScrollDistance / totalScrollHeight).coerceAtLeast(1)
        val adjustedScrollDistance = completeCycles * totalScrollHeight

        // Scrolls only along y, from 0 to the whole-cycle distance, over the same duration that
        // checkAndCallWinners measures against.
        scroller.startScroll(
            0,
            0,
            0,
            adjustedScrollDistance,
            duration
        )
        invalidate()
    }

    /**
     * Drops any pending non-animated step and clears the round state. The listeners and the
     * scroller position stay as they are, and no redraw is requested.
     */
    fun resetLottery() {
        removeCallbacks(nextWinnerStep)
        isAnimation = true
        scrollY = 0f
        isStarted = false
        winnerIndices = emptyList()
        currentWinnerIndex = 0
        dataList = emptyList()
        winners = emptyList()
        currentDisplayWinner = null
        calledWinners.clear()
        nextWinnerToCall = 0
        lastWinnerCallTime = 0L
        animationStartTime = 0L
        totalAnimationDuration = 0
        animationFinished = false
        finalWinnerText = null
    }

    /**
     * 복권 애니메이션이 진행되면서 winners 를 넘기는 기능
     */
    fun startLotteryWithAnimation(
        dataList: List<String>,
        winnerCount: Int,
        onWinnerSelected: ((Int, String) -> Unit)? = null,
        onAllWinnersSelected: (() -> Unit)? = null
    ) {
        this.isAnimation = true
        this.dataList = dataList
        this.onWinnerSelectedListener = onWinnerSelected
        this.onAllWinnersSelectedListener = onAllWinnersSelected

        val lastIndex = winnerCount - 1
        // Starts only if dataList is non-empty, 1 <= winnerCount <= dataList.size and no scroll is
        // marked started. Otherwise isStarted is cleared so a later valid call can start, while
        // the new dataList and listeners stay assigned.
        if (dataList.isNotEmpty() && winnerCount > 0 && lastIndex < dataList.size && !this.isStarted) {
            // The winners are the first winnerCount entries, taken from the highest position down.
            this.winnerIndices = (lastIndex downTo 0).toList()
            currentWinnerIndex = 0
            calledWinners.clear()
            nextWinnerToCall = 0
            lastWinnerCallTime = 0L

            animationStartTime = 0
            totalAnimationDuration = 0
            animationFinished = false
            finalWinnerText = null
            startLotteryAnimation()
        } else {
            stopLottery()
            invalidate()
        }
    }

    /**
     * 복권 애니메이션 없이 winners 를 넘기는 기능
     */
    fun startLotteryWithoutAnimation(winners: List<String>) {
        this.isAnimation = false
        this.winners = winners
        currentWinnerIndex = 0
        // An empty list reports nothing and calls neither listener.
        if (winners.isNotEmpty()) {
            showWinnersSequentially()
        } else {
            invalidate()
        }
    }

    fun stopLottery() {
        // Later animated draws then paint nothing unless a final result is already stored; the
        // scroller itself keeps its state.
        isStarted = false
    }

    companion object {
        private const val BASE_SCROLL_DURATION_SINGLE = 3000
        private const val BASE_SCROLL_DURATION_DOUBLE = 4000
        private const val BASE_SCROLL_DURATION = 5000

        /**
         * Used only in calculateScrollDuration, where each winner past the first adds half of it.
         */
        private const val WINNER_CALLBACK_INTERVAL = 2000L // winner 호출 간격
        private const val ITEM_SPACE = 7f

        /**
         * Pixels of scroll per millisecond of duration, before the distance is rounded down to
         * whole cycles.
         */
        private const val SCROLL_SPEED = 0.3f
        private const val WINNER_TEXT_SIZE = 14f
        /**
         * Delay between winners in the non-animated path.
         */
        private const val WINNER_DISPLAY_DURATION = 2000L
    }

}
