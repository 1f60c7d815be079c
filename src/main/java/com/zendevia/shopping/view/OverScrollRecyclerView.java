package com.zendevia.shopping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list of the shopping sheet that reports a downward drag made while it is already
 * scrolled to the top, so the sheet can follow the finger instead of the list.
 */
public class OverScrollRecyclerView extends RecyclerView {
    /** Told of each downward drag at the top of the list, with its distance in pixels. */
    public interface OverScrollListener {
        void onOverScroll(float distance);
    }

    private OverScrollListener overScrollListener;
    private float lastY = Float.NaN;

    public OverScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public OverScrollListener getOverScrollListener() {
        return overScrollListener;
    }

    public void setOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
    }

    public void removeOverScrollListener() {
        overScrollListener = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = Float.isNaN(lastY) ? 0f : e.getY() - lastY;
            if (dy > 0 && !canScrollVertically(-1) && overScrollListener != null) {
                overScrollListener.onOverScroll(dy);
            }
            lastY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastY = Float.NaN;
        }
        return super.onTouchEvent(e);
    }
}
