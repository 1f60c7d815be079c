/*
 * Turns touch events on a RecyclerView into two callbacks, single taps and upward scroll gestures.
 * Each intercepted event goes to a gesture detector, whose inner listener calls the abstract
 * onSingleTap and onScrollUp; enableVerticalScroll decides whether scroll gestures are claimed.
 */
package com.zendevia.player.pager.livestreamplayer.internal.utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Utility class for listening gestures happening on top of RecyclerView
 */
abstract class OnRecyclerViewGestureTouchListener(context: Context) : RecyclerView.SimpleOnItemTouchListener() {

  private var enableScroll = true

  fun enableVerticalScroll(enable: Boolean) {
    enableScroll = enable
  }

  private val gestureDetector = GestureDetectorCompat(context, RecyclerViewGestureListener())

  abstract fun onSingleTap()

  abstract fun onScrollUp()

  final override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
    return gestureDetector.onTouchEvent(e)
  }

  inner class RecyclerViewGestureListener : GestureDetector.SimpleOnGestureListener() {

    /**
     * Fires only after the detector has ruled out a double tap.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
      onSingleTap()
      return true
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
      // distanceY is the previous y minus the current y, so a finger moving from y=300 to y=320
      // gives -20.
      if (distanceY < 0) {
        onScrollUp()
      }
      // True while scrolling is disabled, which makes onInterceptTouchEvent claim the gesture away
      // from the RecyclerView.
      return !enableScroll
    }
  }
}
