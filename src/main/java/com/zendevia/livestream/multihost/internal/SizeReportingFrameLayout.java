/*
 * An AspectRatioFrameLayout that reports every size change to the StreamGridManager given at
 * construction. After the superclass handles the change, it calls applyScaledPositions with the
 * new width and height.
 */
package com.zendevia.livestream.multihost.internal;

import android.content.Context;

public final class SizeReportingFrameLayout extends AspectRatioFrameLayout {

    public final StreamGridManager sizeListener;

    public SizeReportingFrameLayout(StreamGridManager streamGridManager, Context context) {
        super(context);
        this.sizeListener = streamGridManager;
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        StreamGridManager streamGridManager = this.sizeListener;
        // This runs during layout, so the grid sees the final size of this view and not the size
        // requested earlier.
        streamGridManager.applyScaledPositions(w, h);
    }
}
