/*
 * The four layouts a player view can be re-evaluated into.
 */
package com.zendevia.player.player.layout

enum class VideoPlayerLayoutState { AUTO_PLAY, MINIMIZED, DEFAULT, FULL_SCREEN }
