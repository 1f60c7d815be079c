package com.zendevia.channelconn.internal.triviagiveaway;

import com.zendevia.channelconn.internal.entity.EntityFlow;

import cy.g_2;
import cy.h_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import zu.b_2;

/**
 * Takes an EntityFlow rather than a TransformingFlow and routes its values through a
 * HighlightEventMapper holding the data source.
 */
public final class TriviaGiveawayEntityFlow implements g_2 {
    public final TriviaGiveawayDataSourceImpl config;
    public final g_2 upstream;

    public TriviaGiveawayEntityFlow(EntityFlow entityFlow, TriviaGiveawayDataSourceImpl triviaGiveawayDataSourceImpl) {
        this.upstream = entityFlow;
        this.config = triviaGiveawayDataSourceImpl;
    }

    @Override
    public final Object collect(h_2 flowCollector, Continuation continuation) {
        // A new HighlightEventMapper is built on each collect call; the data source is shared
        // between calls.
        Object collect = this.upstream.collect(new HighlightEventMapper(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == b_2.f() ? collect : Unit.INSTANCE;
    }
}
