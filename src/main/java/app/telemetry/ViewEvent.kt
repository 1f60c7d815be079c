package app.telemetry

import app.norlavo.ViewLight
import app.urls.EventBatch
import app.urls.IntPairDsl
import app.urls.ItemDsl
import app.urls.MessageDsl
import app.urls.NestedDsl
import app.urls.NestedItemDsl
import app.urls.Result
import app.urls.ResultDslHolder

/**
 * Builds a protobuf event from a view result, picking the payload by result.type.
 */
class ViewEvent(
    timestamp: Long,
    val result: ViewResult,
) : EventRecord2() {
    var view: ViewLight? = null
    /**
     * Read once at construction, so later changes to result do not move the recorded start point.
     */
    private val startX: Int = result.startX
    private val startY: Int = result.startY

    init {
        this.timestamp = timestamp
    }

    /**
     * Types 6, 8, 9 and 10 each fill one payload of trace; any other type gives an empty
     * EventBatch.
     */
    override fun toProto(): EventBatch =
        when (result.type) {
            6 -> {
                MessageDsl
                    ._create(EventBatch.newBuilder())
                    .apply {
                        trace =
                            ResultDslHolder.Dsl
                                ._create(Result.newBuilder())
                                .apply {
                                    // Holds the attached view's id, or 0 while no view is set.
                                    endedAt = view?.id ?: 0L
                                    startedAt = relativeTime()
                                    flags =
                                        IntPairDsl
                                            ._create(Result.Empty.newBuilder())
                                            .apply {
                                                left = startX
                                                right = startY
                                            }._build()
                                }._build()
                    }._build()
            }

            8 -> {
                MessageDsl
                    ._create(EventBatch.newBuilder())
                    .apply {
                        trace =
                            ResultDslHolder.Dsl
                                ._create(Result.newBuilder())
                                .apply {
                                    endedAt = view?.id ?: 0L
                                    startedAt = relativeTime()
                                    status =
                                        ItemDsl
                                            ._create(Result.Item.newBuilder())
                                            ._build()
                                }._build()
                    }._build()
            }

            9 -> {
                MessageDsl
                    ._create(EventBatch.newBuilder())
                    .apply {
                        trace =
                            ResultDslHolder.Dsl
                                ._create(Result.newBuilder())
                                .apply {
                                    startedAt = relativeTime()
                                    endedAt = view?.id ?: 0L
                                    summary =
                                        NestedDsl
                                            ._create(Result.Nested.newBuilder())
                                            .apply {
                                                // Direction codes 1 to 4 map to up, down, left and
                                                // right; any other code maps to UNRECOGNIZED.
                                                detail =
                                                    when (result.direction) {
                                                        1 -> Result.Direction.DIRECTION_UP
                                                        2 -> Result.Direction.DIRECTION_DOWN
                                                        3 -> Result.Direction.DIRECTION_LEFT
                                                        4 -> Result.Direction.DIRECTION_RIGHT
                                                        else -> Result.Direction.UNRECOGNIZED
                                                    }
                                            }._build()
                                }._build()
                    }._build()
            }

            10 -> {
                MessageDsl
                    ._create(EventBatch.newBuilder())
                    .apply {
                        trace =
                            ResultDslHolder.Dsl
                                ._create(Result.newBuilder())
                                .apply {
                                    startedAt = relativeTime()
                                    endedAt = view?.id ?: 0L
                                    details =
                                        NestedItemDsl
                                            ._create(Result.NestedItem.newBuilder())
                                            .apply {
                                                info =
                                                    when (result.direction) {
                                                        1 -> Result.Direction.DIRECTION_UP
                                                        2 -> Result.Direction.DIRECTION_DOWN
                                                        3 -> Result.Direction.DIRECTION_LEFT
                                                        4 -> Result.Direction.DIRECTION_RIGHT
                                                        else -> Result.Direction.UNRECOGNIZED
                                                    }
                                            }._build()
                                }._build()
                    }._build()
            }

            else -> {
                MessageDsl._create(EventBatch.newBuilder())._build()
            }
        }

    /**
     * Equality compares the printed protos, which depend on the mutable view, so setting view
     * changes equality and hash.
     */
    override fun equals(other: Any?): Boolean =
        if (other !is ViewEvent) {
            super.equals(other)
        } else {
            toProto().toString() == other.toProto().toString()
        }

    /**
     * Built from the same string as equals to keep them consistent; the proto is rebuilt on every
     * call.
     */
    override fun hashCode(): Int = toProto().toString().hashCode()

    override fun toString(): String = toProto().toString()
}
