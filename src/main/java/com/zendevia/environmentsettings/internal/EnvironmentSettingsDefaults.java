/*
 * Holds static default settings: a layout table keyed by stream count, plus event tracking and
 * commerce tracking configs built once in the static initializer. All are created when the class
 * loads and are shared by every reader.
 */
package com.zendevia.environmentsettings.internal;

import com.zendevia.environmentsettings.CommerceTrackingConfig;
import com.zendevia.environmentsettings.EventTrackingConfig;
import com.zendevia.environmentsettings.MultiStreamConfigLayout;

import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import kotlin.TuplesKt;

public abstract class EnvironmentSettingsDefaults {
    public static final CommerceTrackingConfig defaultCommerceTracking;
    public static final EventTrackingConfig defaultEventTracking;
    /**
     * Maps stream counts 1 to 4 to one MultiStreamConfigLayout per stream, each built from four
     * fractions; for example, count 2 gives two tiles of 0.5 and 1.0 whose last values are 0.0 and
     * 0.5, and count 3 gives two 0.5 by 0.5 tiles plus one 0.5 by 1.0 tile. Counts outside 1 to 4
     * have no entry, so a lookup returns null.
     */
    public static final Map defaultLayouts = MapsKt.mapOf(TuplesKt.to(1, CollectionsKt.listOf(new MultiStreamConfigLayout(1.0d, 1.0d, 0.0d, 0.0d))), TuplesKt.to(2, CollectionsKt.listOf(new MultiStreamConfigLayout[]{new MultiStreamConfigLayout(0.5d, 1.0d, 0.0d, 0.0d), new MultiStreamConfigLayout(0.5d, 1.0d, 0.0d, 0.5d)})), TuplesKt.to(3, CollectionsKt.listOf(new MultiStreamConfigLayout[]{new MultiStreamConfigLayout(0.5d, 0.5d, 0.0d, 0.0d), new MultiStreamConfigLayout(0.5d, 0.5d, 0.5d, 0.0d), new MultiStreamConfigLayout(0.5d, 1.0d, 0.0d, 0.5d)})), TuplesKt.to(4, CollectionsKt.listOf(new MultiStreamConfigLayout[]{new MultiStreamConfigLayout(0.5d, 0.5d, 0.0d, 0.0d), new MultiStreamConfigLayout(0.5d, 0.5d, 0.5d, 0.0d), new MultiStreamConfigLayout(0.5d, 0.5d, 0.0d, 0.5d), new MultiStreamConfigLayout(0.5d, 0.5d, 0.5d, 0.5d)})));

    static {
        List ignoredEvents = CollectionsKt.emptyList();
        List excludedEvents = CollectionsKt.emptyList();
        // Both lists passed here are empty.
        defaultEventTracking = new EventTrackingConfig(excludedEvents, ignoredEvents);
        // Commerce defaults: an empty first list, wildcard event patterns such as "session:*" and
        // "*:*_impression", two integer values of 8766, and parameter name patterns including
        // prefix wildcards like "fw_*".
        defaultCommerceTracking = new CommerceTrackingConfig(CollectionsKt.emptyList(), CollectionsKt.listOf(new String[]{"session:*", "system:*", "feed:*", "*:*_impression"}), 8766, 8766, CollectionsKt.listOf(new String[]{"utm_source", "utm_medium", "utm_campaign", "utm_content", "utm_term", "fwreferrer-*", "fw_*"}));
    }
}
