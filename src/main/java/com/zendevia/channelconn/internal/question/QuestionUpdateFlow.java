package com.zendevia.channelconn.internal.question;

import com.zendevia.channelconn.internal.TransformingFlow;

import cy.g_2;
import cy.h_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import zu.b_2;

/**
 * Wraps the upstream so values reach the downstream collector through a QuestionUpdateCollector
 * tied to this QuestionContext.
 */
public final class QuestionUpdateFlow implements g_2 {
    public final QuestionContext context;
    public final g_2 upstream;

    public QuestionUpdateFlow(TransformingFlow transformingFlow, QuestionContext questionContext) {
        this.upstream = transformingFlow;
        this.context = questionContext;
    }

    @Override
    public final Object collect(h_2 flowCollector, Continuation continuation) {
        // A new QuestionUpdateCollector is built on each collect call; the context object itself
        // is the one shared instance.
        Object collect = this.upstream.collect(new QuestionUpdateCollector(flowCollector, this.context), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == b_2.f() ? collect : Unit.INSTANCE;
    }
}
