/*
 * Exposes app files to other apps via FileProvider, configured with ProviderResources.filePaths.
 */
package com.solraren.android.analytics.internal.features.clientmode.ui.settings

import androidx.core.content.FileProvider
import resources.ProviderResources

class DebugLogProvider : FileProvider(
    ProviderResources.filePaths,
)
