package com.zendevia.channelconn.internal.question;

import com.zendevia.channelconn.internal.entity.EntityFlow;

import cy.g_2;
import cy.h_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import zu.b_2;

/**
 * Same wrapping as the other question flows, but the upstream is an EntityFlow rather than a
 * TransformingFlow.
 */
public final class QuestionEntityFlow implements g_2 {
    public final QuestionContext context;
    public final g_2 upstream;

    public QuestionEntityFlow(EntityFlow entityFlow, QuestionContext questionContext) {
        this.upstream = entityFlow;
        this.context = questionContext;
    }

    @Override
    public final Object collect(h_2 flowCollector, Continuation continuation) {
        // A new QuestionEntityCollector is created on each collect call, bound to the shared
        // context.
        Object collect = this.upstream.collect(new QuestionEntityCollector(flowCollector, this.context), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == b_2.f() ? collect : Unit.INSTANCE;
    }
}
