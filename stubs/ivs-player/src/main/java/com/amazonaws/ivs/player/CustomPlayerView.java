/* Stand-in for part of the Amazon IVS player SDK: a plain FrameLayout that owns a stand-in Player; no video is drawn. */
package com.amazonaws.ivs.player;

import android.content.Context;
import android.widget.FrameLayout;

public class CustomPlayerView extends FrameLayout {
    private final Player player = new Player();
    private ResizeMode resizeMode = ResizeMode.FIT;
    private boolean controlsEnabled = true;

    public CustomPlayerView(Context context) { super(context); }

    public Player getPlayer() { return player; }

    public ResizeMode getResizeMode() { return resizeMode; }

    public void setResizeMode(ResizeMode resizeMode) { this.resizeMode = resizeMode; }

    public void setControlsEnabled(boolean enabled) { controlsEnabled = enabled; }

    public boolean getControlsEnabled() { return controlsEnabled; }
}
