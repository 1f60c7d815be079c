/*
 * Inserts a NewGiveawayCollector between an upstream Flow and the caller's collector, supplying
 * the TriviaGiveawayDataSourceImpl stored at construction. Nothing is subscribed until collect
 * runs, and every collect call subscribes to the upstream anew.
 */
package com.zendevia.channelconn.internal.triviagiveaway;


import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class TriviaGiveawayFlow implements Flow {
    public final TriviaGiveawayDataSourceImpl config;
    public final Flow upstream;

    public TriviaGiveawayFlow(Flow transformingFlow, TriviaGiveawayDataSourceImpl triviaGiveawayDataSourceImpl) {
        this.upstream = transformingFlow;
        this.config = triviaGiveawayDataSourceImpl;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // The one data source object is shared by every collector this flow creates.
        Object collect = this.upstream.collect(new NewGiveawayCollector(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
