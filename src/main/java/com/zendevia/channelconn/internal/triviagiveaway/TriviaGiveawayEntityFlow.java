/*
 * Turns an EntityFlow into a flow whose values go through a HighlightEventMapper holding the
 * downstream collector and the TriviaGiveawayDataSourceImpl. The constructor requires the
 * EntityFlow type, while collect relies only on the general Flow contract.
 */
package com.zendevia.channelconn.internal.triviagiveaway;

import com.zendevia.channelconn.internal.entity.EntityFlow;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class TriviaGiveawayEntityFlow implements Flow {
    public final TriviaGiveawayDataSourceImpl config;
    public final Flow upstream;

    public TriviaGiveawayEntityFlow(EntityFlow entityFlow, TriviaGiveawayDataSourceImpl triviaGiveawayDataSourceImpl) {
        this.upstream = entityFlow;
        this.config = triviaGiveawayDataSourceImpl;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Each collect call creates its own mapper, so no mapper instance is reused between
        // collections of this flow.
        Object collect = this.upstream.collect(new HighlightEventMapper(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
