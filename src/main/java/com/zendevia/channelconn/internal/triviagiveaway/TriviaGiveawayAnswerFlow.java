package com.zendevia.channelconn.internal.triviagiveaway;

import com.zendevia.channelconn.internal.TransformingFlow;

import cy.g_2;
import cy.h_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import zu.b_2;

/**
 * Despite the name, values from the upstream are routed through an InitialGiveawaysMapper holding
 * the trivia giveaway data source.
 */
public final class TriviaGiveawayAnswerFlow implements g_2 {
    public final TriviaGiveawayDataSourceImpl config;
    public final g_2 upstream;

    public TriviaGiveawayAnswerFlow(TransformingFlow transformingFlow, TriviaGiveawayDataSourceImpl triviaGiveawayDataSourceImpl) {
        this.upstream = transformingFlow;
        this.config = triviaGiveawayDataSourceImpl;
    }

    @Override
    public final Object collect(h_2 flowCollector, Continuation continuation) {
        // A new InitialGiveawaysMapper is built on each collect call; the data source is shared.
        Object collect = this.upstream.collect(new InitialGiveawaysMapper(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == b_2.f() ? collect : Unit.INSTANCE;
    }
}
