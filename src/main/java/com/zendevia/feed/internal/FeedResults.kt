package com.zendevia.feed.internal

/** What the feed response parser makes of one GraphQL answer. */
internal sealed interface ParsedFeedResult

/** The answer was empty. */
internal class EmptyJsonFeedResult private constructor() : ParsedFeedResult {
    companion object { val instance = EmptyJsonFeedResult() }
}

/** The feed has no (more) items. */
internal class EmptyFeedResult private constructor() : ParsedFeedResult {
    companion object { val instance = EmptyFeedResult() }
}

internal class FeedNotFoundResult private constructor() : ParsedFeedResult {
    companion object { val instance = FeedNotFoundResult() }
}

/** The answer holds no feed field this SDK knows. */
internal class UnsupportedFeedResult private constructor() : ParsedFeedResult {
    companion object { val instance = UnsupportedFeedResult() }
}

/** The answer has neither data nor errors. */
internal class UnknownResponseResult private constructor() : ParsedFeedResult {
    companion object { val instance = UnknownResponseResult() }
}

internal class BadDynamicContentFeedResult private constructor() : ParsedFeedResult {
    companion object { val instance = BadDynamicContentFeedResult() }
}
