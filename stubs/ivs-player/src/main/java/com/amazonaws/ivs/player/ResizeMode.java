/* Stand-in for part of the Amazon IVS player SDK: how CustomPlayerView fits the video. */
package com.amazonaws.ivs.player;

public enum ResizeMode { FIT, FILL, ZOOM }
