package com.zendevia.livestream

/** The multi-host (Agora) settings: the app id and the grid layouts per number of streamers. */
data class MultihostLivestreamSettings(val appId: String, val layouts: Map<Int, List<MultihostLivestreamLayout>>)

/** One cell of a grid layout, as fractions of the player's size. */
data class MultihostLivestreamLayout(val height: Double, val width: Double, val xAxis: Double, val yAxis: Double)
