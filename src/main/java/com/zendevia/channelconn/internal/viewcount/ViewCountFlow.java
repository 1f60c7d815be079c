/*
 * Wraps an upstream Flow so its values pass through a ViewerCountEnabledMapper holding the
 * downstream collector and the ViewerCountDataSourceImpl. Construction only stores references; the
 * upstream is collected inside collect, once for each call.
 */
package com.zendevia.channelconn.internal.viewcount;


import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ViewCountFlow implements Flow {
    public final ViewerCountDataSourceImpl config;
    public final Flow upstream;

    public ViewCountFlow(Flow transformingFlow, ViewerCountDataSourceImpl viewerCountDataSourceImpl) {
        this.upstream = transformingFlow;
        this.config = viewerCountDataSourceImpl;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Any exception from the upstream or the mapper leaves this method uncaught and ends the
        // collection.
        Object collect = this.upstream.collect(new ViewerCountEnabledMapper(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
