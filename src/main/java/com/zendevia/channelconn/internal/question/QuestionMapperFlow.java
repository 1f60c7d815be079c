/*
 * Wraps any upstream Flow so its values reach the downstream collector through a QuestionMapper
 * bound to the given QuestionContext. The flow is cold: each collect call starts a new upstream
 * collection with a new QuestionMapper.
 */
package com.zendevia.channelconn.internal.question;


import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class QuestionMapperFlow implements Flow {
    public final QuestionContext context;
    public final Flow upstream;

    public QuestionMapperFlow(Flow transformingFlow, QuestionContext questionContext) {
        this.upstream = transformingFlow;
        this.context = questionContext;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // The same context object is handed to every mapper this flow creates.
        Object collect = this.upstream.collect(new QuestionMapper(flowCollector, this.context), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
