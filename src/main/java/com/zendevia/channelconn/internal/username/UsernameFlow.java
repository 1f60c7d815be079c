/*
 * Passes upstream values through a UsernameMessageMapper built around the downstream collector and
 * the UsernameDataSourceImpl in config. The flow is cold: collect subscribes to the upstream each
 * time it is called and returns when that collection ends or suspends.
 */
package com.zendevia.channelconn.internal.username;


import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class UsernameFlow implements Flow {
    public final UsernameDataSourceImpl config;
    public final Flow upstream;

    public UsernameFlow(Flow transformingFlow, UsernameDataSourceImpl usernameDataSourceImpl) {
        this.upstream = transformingFlow;
        this.config = usernameDataSourceImpl;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        // Exceptions from the upstream or the mapper propagate out unchanged, as nothing here
        // catches them.
        Object collect = this.upstream.collect(new UsernameMessageMapper(flowCollector, this.config), continuation);
        // the suspension marker is passed through, otherwise collection has completed
        return collect == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? collect : Unit.INSTANCE;
    }
}
