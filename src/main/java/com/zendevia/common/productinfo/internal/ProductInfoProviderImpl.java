/*
 * Supplies fixed product name, tracking version and product version strings; each getter returns a
 * constant literal with no lookup, so the values change only by editing this code.
 */
package com.zendevia.common.productinfo.internal;

import com.zendevia.common.productinfo.ProductInfoProvider;

public final class ProductInfoProviderImpl implements ProductInfoProvider {
    @Override // com.zendevia.common.productinfo.ProductInfoProvider
    public final String getProductName() {
        return "embed.android.sdk";
    }

    @Override // com.zendevia.common.productinfo.ProductInfoProvider
    public final String getProductTrackVersion() {
        return "v3.0.0";
    }

    @Override // com.zendevia.common.productinfo.ProductInfoProvider
    public final String getProductVersion() {
        // Equals the SDK version constant in BuildConfig; nothing links the two, so changing one
        // leaves the other as it was.
        return "6.24.4";
    }
}
