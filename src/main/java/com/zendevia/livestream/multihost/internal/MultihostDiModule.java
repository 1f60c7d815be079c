package com.zendevia.livestream.multihost.internal;

import com.zendevia.di.functions.ModuleKt;
import com.zendevia.di.module.DiModule;

public abstract class MultihostDiModule {
    /**
     * Built once when the class loads from MultihostModuleDefinition.Companion.getInstance(), and shared by every
     * caller.
     */
    public static final DiModule module = ModuleKt.module(MultihostModuleDefinition.Companion.getInstance());
}
