package com.zendevia.player.common.widget.giveaway

import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.module.DiModule
import com.zendevia.player.common.widget.giveaway.data.datastore.GiveawayAnsweredDataStore
import com.zendevia.storage.KeyValueStorage

/** The SDK's giveaway part (StartDiLambda): the store of the giveaways this viewer entered. */
val giveawayFeatureModule: DiModule.() -> Unit = {
    singleProvide(GiveawayAnsweredDataStore::class.java, "") {
        GiveawayAnsweredDataStore(provide(createKey("", KeyValueStorage::class.java), ParametersHolder()))
    }
}
