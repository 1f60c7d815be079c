/*
 * A FrameLayout that first measures normally and then, if aspectRatio is positive, reshapes one
 * side to match that ratio according to resizeMode. It then measures again with EXACTLY specs.
 * Every pass that gets past the ratio check posts the shared PostLayoutTask, and the pending flag
 * keeps it to one queued run at a time. Both setters request a layout only when the value actually
 * changes.
 */
package com.zendevia.livestream.multihost.internal;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class AspectRatioFrameLayout extends FrameLayout {
    /** Hears the ratio the layout applies (none is registered: the grid sets its ratio itself). */
    public interface AspectRatioListener {}

    /**
     * Width divided by height. A value of zero or less turns off all resizing.
     */
    public float aspectRatio;
    /**
     * 0 fits inside by shrinking a side, 1 derives height from width, 2 derives width from height,
     * and 4 fills by growing a side. Any other value keeps the measured size but still measures
     * again as EXACTLY.
     */
    public int resizeMode;
    public final PostLayoutTask postTask = new PostLayoutTask(this);

    public AspectRatioFrameLayout(Context context) {
        super(context, null);
        this.resizeMode = 0;
    }

    public int getResizeMode() {
        return this.resizeMode;
    }

    @Override // android.widget.FrameLayout, android.view.View
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (this.aspectRatio <= 0.0f) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewWidth = (float) width;
        float viewHeight = (float) height;
        // A positive value means the target is wider than the view. For example, a ratio of 1.7778
        // on a 1000x1000 view gives 0.778. Mode 0 then sets the height to 562, and mode 4 sets the
        // width to 1777.
        float aspectDifference = this.aspectRatio / (viewWidth / viewHeight) - 1.0f;
        // A difference within 1% counts as a match, which avoids tiny re-measures caused by
        // rounding.
        if (Math.abs(aspectDifference) <= 0.01f) {
            // Close enough to the requested ratio: keep the measured size.
            PostLayoutTask postTask = this.postTask;
            // The pending flag stops a second post while the first task is still queued.
            if (!postTask.pending) {
                postTask.pending = true;
                postTask.host.post(postTask);
            }
            return;
        }
        int mode = this.resizeMode;
        if (mode != 0) {
            if (mode != 1) {
                if (mode == 2) {
                    width = (int) (viewHeight * this.aspectRatio);
                } else if (mode == 4) {
                    if (aspectDifference > 0.0f) {
                        width = (int) (viewHeight * this.aspectRatio);
                    } else {
                        height = (int) (viewWidth / this.aspectRatio);
                    }
                }
            } else {
                height = (int) (viewWidth / this.aspectRatio);
            }
        } else if (!(aspectDifference > 0.0f)) {
            width = (int) (viewHeight * this.aspectRatio);
        } else {
            height = (int) (viewWidth / this.aspectRatio);
        }
        PostLayoutTask postTask2 = this.postTask;
        if (!postTask2.pending) {
            postTask2.pending = true;
            postTask2.host.post(postTask2);
        }
        // The second pass uses EXACTLY specs so that the children are laid out at the adjusted
        // size and not at the first measurement.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio2) {
        if (this.aspectRatio != aspectRatio2) {
            this.aspectRatio = aspectRatio2;
            requestLayout();
        }
    }

    public void setAspectRatioListener(AspectRatioListener listener) {
    }

    public void setResizeMode(int resizeMode2) {
        if (this.resizeMode != resizeMode2) {
            this.resizeMode = resizeMode2;
            requestLayout();
        }
    }
}
