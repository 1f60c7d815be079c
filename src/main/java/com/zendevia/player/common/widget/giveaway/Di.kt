package com.zendevia.player.common.widget.giveaway

import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.giveaway.data.datastore.GiveawayAnsweredDataStore

/** The SDK-wide giveaway part: the store of the giveaways the viewer entered (one instance, it loads once). */
val giveawayFeatureModule: DiModule.() -> Unit = {
    singleProvide { GiveawayAnsweredDataStore(provide()) }
}
