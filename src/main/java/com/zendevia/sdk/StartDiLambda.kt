/*
 * Builds the SDK's dependency graph in a DiScope when invoked. First it adds the two modules
 * passed in and a fixed list of service and feature modules. Next it adds one module for each
 * livestream player initializer in the config. Last it adds an extended module built from the
 * config and the web socket URL. All three calls add modules to the same scope in that order.
 */
package com.zendevia.sdk

import com.zendevia.di.module.DiModule
import com.zendevia.di.scope.DiScope
import com.zendevia.uikit.util.impressions.impressionsModule
import com.zendevia.common.locale.localeModule
import com.zendevia.authentication.authenticationServiceModule
import com.zendevia.channelconn.channelConnectionServiceModule
import com.zendevia.common.productinfo.commonServiceModule
import com.zendevia.tracking.filter.trackingFilterServiceModule
import com.zendevia.datatracking.dataTrackingServiceModule
import com.zendevia.environmentsettings.environmentSettingsModule
import com.zendevia.analyticsevents.hostAppAnalyticsServiceModule
import com.zendevia.livestream.livestreamServiceModule
import com.zendevia.useragent.userAgentServiceModule
import com.zendevia.feed.feedServiceModule
import com.zendevia.player.common.pip.pipFeatureModule
import com.zendevia.player.common.widget.more.moreFeatureModule
import com.zendevia.cta.ctaFeatureModule
import com.zendevia.shopping.shoppingFeatureModule
import com.zendevia.player.common.widget.question.questionFeatureModule
import com.zendevia.player.common.widget.giveaway.giveawayFeatureModule
import com.zendevia.player.common.widget.triviagiveaway.triviaGiveawayFeatureModule
import com.zendevia.player.common.widget.poll.pollFeatureModule
import com.zendevia.player.pager.livestreamplayer.internal.widget.link.linkFeatureModule
import com.zendevia.player.common.widget.gateway.gatewayFeatureModule
import com.zendevia.player.pager.livestreamplayer.livestreamPlayerFeatureModule

/**
 * Only holds the inputs; nothing is registered until invoke runs.
 */
internal class StartDiLambda(
    private val basicModule: DiModule,
    private val coreModule: DiModule,
    private val torbeDexConfig: TorbeDexConfig,
    private val webSocket: String,
) : (DiScope) -> Unit {
    override fun invoke(startDi: DiScope) {
        // Only basicModule and coreModule come from the constructor; every other entry is an
        // imported top-level value.
        startDi.modules(
            basicModule,
            coreModule,
            impressionsModule,
            localeModule,
            authenticationServiceModule,
            channelConnectionServiceModule,
            commonServiceModule,
            trackingFilterServiceModule,
            dataTrackingServiceModule,
            environmentSettingsModule,
            hostAppAnalyticsServiceModule,
            livestreamServiceModule,
            userAgentServiceModule,
            feedServiceModule,
            pipFeatureModule,
            moreFeatureModule,
            ctaFeatureModule,
            shoppingFeatureModule,
            questionFeatureModule,
            giveawayFeatureModule,
            triviaGiveawayFeatureModule,
            pollFeatureModule,
            linkFeatureModule,
            gatewayFeatureModule,
            livestreamPlayerFeatureModule,
        )

        // Maps each configured initializer to its module; an empty initializer list passes an
        // empty list.
        startDi.modules(torbeDexConfig.livestreamPlayerInitializers.map {
            it.livestreamPlayerModule
        })
        // The extended module is built with FireworkIoc as receiver and is registered after every
        // other module.
        startDi.module(with(FireworkIoc) { torbeDexConfig.createExtendedModule(webSocket) })
    }
}
