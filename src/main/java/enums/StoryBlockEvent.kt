package enums

/** The view events FWValsaRa sends to JS, by the names JS registers for them. */
enum class StoryBlockEvent(val eventName: String) {
    ValsaRaLoadFinished("onValsaRaLoadFinished"),
    ValsaRaFullScreenStateChanged("onValsaRaFullScreenStateChanged"),
    ValsaRaEmpty("onValsaRaEmpty"),
    ValsaRaGetFeedId("onValsaRaGetFeedId"),
}
