/*
 * Places a QuestionUpdateCollector between an upstream Flow and whoever collects this flow,
 * passing it the stored QuestionContext. Construction does no work; collect starts the upstream
 * and returns once that collection finishes or suspends.
 */
package com.zendevia.channelconn.internal.question;


import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class QuestionUpdateFlow implements Flow {
    public final QuestionContext context;
    public final Flow upstream;

    public QuestionUpdateFlow(Flow transformingFlow, QuestionContext questionContext) {
        this.upstream = transformingFlow;
        this.context = questionContext;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // A new collector per call means two collections of this flow never share one collector
        // instance.
        Object collect = this.upstream.collect(new QuestionUpdateCollector(flowCollector, this.context), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
