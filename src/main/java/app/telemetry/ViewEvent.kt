/*
 * Serializes a recorded gesture into an EventBatch whose trace shape is chosen by the result's
 * numeric type. Type 6 carries the start point, 8 an empty status item, and 9 and 10 a mapped
 * direction in two different nested messages. Any other type yields an empty batch. Each trace
 * also carries the relative time and the attached view's id. Equality, hashing and toString all
 * rebuild the message and use its text, so they reflect only what toProto writes.
 */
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

class ViewEvent(
    timestamp: Long,
    val result: GestureResult,
) : RecordedEvent() {
    /**
     * Set after construction; while null, traces record 0 in place of a view id. Changing it
     * changes equals and hashCode, so set it before putting the event in a hash-based collection.
     */
    var view: ViewLight? = null
    /**
     * Start coordinates are copied from the result once, at construction.
     */
    private val startX: Int = result.startX
    private val startY: Int = result.startY

    init {
        this.timestamp = timestamp
    }

    override fun toProto(): EventBatch =
        when (result.type) {
            6 -> {
                MessageDsl
                    .create(EventBatch.newBuilder())
                    .apply {
                        setTrace(
                            ResultDslHolder.ResultDsl
                                .create(Result.newBuilder())
                                .apply {
                                    // setEndedAt receives the view's id rather than a time, while
                                    // setStartedAt receives the relative time.
                                    setEndedAt(view?.id ?: 0L)
                                    setStartedAt(relativeTime())
                                    setFlags(
                                        IntPairDsl
                                            .create(Result.IntPair.newBuilder())
                                            .apply {
                                                setLeft(startX)
                                                setRight(startY)
                                            }.build())
                                }.build())
                    }.build()
            }

            8 -> {
                MessageDsl
                    .create(EventBatch.newBuilder())
                    .apply {
                        setTrace(
                            ResultDslHolder.ResultDsl
                                .create(Result.newBuilder())
                                .apply {
                                    setEndedAt(view?.id ?: 0L)
                                    setStartedAt(relativeTime())
                                    // Type 8 adds an empty status item, so only its presence is
                                    // recorded.
                                    setStatus(
                                        ItemDsl
                                            .create(Result.Item.newBuilder())
                                            .build())
                                }.build())
                    }.build()
            }

            9 -> {
                MessageDsl
                    .create(EventBatch.newBuilder())
                    .apply {
                        setTrace(
                            ResultDslHolder.ResultDsl
                                .create(Result.newBuilder())
                                .apply {
                                    setStartedAt(relativeTime())
                                    setEndedAt(view?.id ?: 0L)
                                    setSummary(
                                        NestedDsl
                                            .create(Result.Nested.newBuilder())
                                            .apply {
                                                // Direction codes 1 to 4 map to up, down, left and
                                                // right; any other code, including 0, maps to
                                                // UNRECOGNIZED.
                                                setDetail(
                                                    when (result.direction) {
                                                        1 -> Result.Direction.DIRECTION_UP
                                                        2 -> Result.Direction.DIRECTION_DOWN
                                                        3 -> Result.Direction.DIRECTION_LEFT
                                                        4 -> Result.Direction.DIRECTION_RIGHT
                                                        else -> Result.Direction.UNRECOGNIZED
                                                    })
                                            }.build())
                                }.build())
                    }.build()
            }

            10 -> {
                MessageDsl
                    .create(EventBatch.newBuilder())
                    .apply {
                        setTrace(
                            ResultDslHolder.ResultDsl
                                .create(Result.newBuilder())
                                .apply {
                                    setStartedAt(relativeTime())
                                    setEndedAt(view?.id ?: 0L)
                                    setDetails(
                                        NestedItemDsl
                                            .create(Result.NestedItem.newBuilder())
                                            .apply {
                                                // Same direction mapping as type 9, but written into
                                                // the details item rather than the summary.
                                                setInfo(
                                                    when (result.direction) {
                                                        1 -> Result.Direction.DIRECTION_UP
                                                        2 -> Result.Direction.DIRECTION_DOWN
                                                        3 -> Result.Direction.DIRECTION_LEFT
                                                        4 -> Result.Direction.DIRECTION_RIGHT
                                                        else -> Result.Direction.UNRECOGNIZED
                                                    })
                                            }.build())
                                }.build())
                    }.build()
            }

            else -> {
                // Unlisted types all produce the same empty batch, so any two such events compare
                // equal regardless of their timestamps or views.
                MessageDsl.create(EventBatch.newBuilder()).build()
            }
        }

    /**
     * Comparison with a non-ViewEvent defers to the base class. Two ViewEvents match when their
     * built messages print identically, e.g. two type 6 events with the same view id, relative
     * time and start point are equal even if other result fields differ.
     */
    override fun equals(other: Any?): Boolean =
        if (other !is ViewEvent) {
            super.equals(other)
        } else {
            toProto().toString() == other.toProto().toString()
        }

    /**
     * Hashes the same printed text that equals compares, which keeps the two consistent; each call
     * rebuilds the message.
     */
    override fun hashCode(): Int = toProto().toString().hashCode()

    override fun toString(): String = toProto().toString()
}
