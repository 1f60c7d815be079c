/*
 * Declares the SDK's product name and version values, and the common module that binds them to
 * ProductInfoProviderImpl.
 */
package com.zendevia.common.productinfo

import com.zendevia.common.productinfo.internal.ProductInfoProviderImpl
import com.zendevia.di.module.DiModule

interface ProductInfoProvider {
    val productName: String
    val productTrackVersion: String
    val productVersion: String
}

val commonServiceModule: DiModule.() -> Unit = {
    singleProvide<ProductInfoProvider> { ProductInfoProviderImpl() }
}
