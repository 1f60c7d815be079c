package enums

/** The FWValsaRa view's bubbling events, as registered with JS (each prop has the event's name). */
enum class StoryBlockEvent(val eventName: String) {
    ValsaRaLoadFinished("onValsaRaLoadFinished"),
    ValsaRaFullScreenStateChanged("onValsaRaFullScreenStateChanged"),
    ValsaRaEmpty("onValsaRaEmpty"),
    ValsaRaGetFeedId("onValsaRaGetFeedId"),
}
