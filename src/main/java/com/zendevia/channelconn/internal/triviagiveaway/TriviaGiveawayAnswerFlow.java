/*
 * Wraps an upstream Flow so its values pass through an InitialGiveawaysMapper, which is given the
 * downstream collector and the TriviaGiveawayDataSourceImpl held in config. Collection is cold:
 * each collect call builds a new mapper and collects the upstream again.
 */
package com.zendevia.channelconn.internal.triviagiveaway;


import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class TriviaGiveawayAnswerFlow implements Flow {
    /**
     * Holds the data source object, passed as is to each mapper.
     */
    public final TriviaGiveawayDataSourceImpl config;
    public final Flow upstream;

    public TriviaGiveawayAnswerFlow(Flow transformingFlow, TriviaGiveawayDataSourceImpl triviaGiveawayDataSourceImpl) {
        this.upstream = transformingFlow;
        this.config = triviaGiveawayDataSourceImpl;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.upstream.collect(new InitialGiveawaysMapper(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
