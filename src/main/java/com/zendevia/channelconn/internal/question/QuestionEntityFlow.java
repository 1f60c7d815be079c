/*
 * Adapts an EntityFlow into a question flow: collecting it collects the upstream through a
 * QuestionEntityCollector built from the downstream collector and the stored QuestionContext.
 * Nothing runs until collect is called, and each call starts a new upstream collection.
 */
package com.zendevia.channelconn.internal.question;

import com.zendevia.channelconn.internal.entity.EntityFlow;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class QuestionEntityFlow implements Flow {
    public final QuestionContext context;
    public final Flow upstream;

    /**
     * Only an EntityFlow is accepted as the source, though it is stored under the general Flow
     * type.
     */
    public QuestionEntityFlow(EntityFlow entityFlow, QuestionContext questionContext) {
        this.upstream = entityFlow;
        this.context = questionContext;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.upstream.collect(new QuestionEntityCollector(flowCollector, this.context), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
