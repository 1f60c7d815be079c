/*
 * Routes values from an upstream Flow through a ViewerCountEventMapper that gets the caller's
 * collector and the ViewerCountDataSourceImpl held in config. Each collect call creates a new
 * mapper and collects the upstream again, so separate collectors get separate collections.
 */
package com.zendevia.channelconn.internal.viewcount;


import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ViewCountEntityFlow implements Flow {
    public final ViewerCountDataSourceImpl config;
    public final Flow upstream;

    public ViewCountEntityFlow(Flow transformingFlow, ViewerCountDataSourceImpl viewerCountDataSourceImpl) {
        this.upstream = transformingFlow;
        this.config = viewerCountDataSourceImpl;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // The data source instance stays the same across calls; only the mapper is made per call.
        Object collect = this.upstream.collect(new ViewerCountEventMapper(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
