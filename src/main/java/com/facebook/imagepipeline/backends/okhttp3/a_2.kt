/*
 * Returns a Fresco image pipeline configuration builder whose network fetcher downloads through
 * the given OkHttpClient, and leaves the caller to finish and build it.
 */
package com.facebook.imagepipeline.backends.okhttp3

import android.content.Context
import com.facebook.imagepipeline.core.ImagePipelineConfig
import okhttp3.OkHttpClient

object a_2 {
  @JvmStatic
  fun a(context: Context, okHttpClient: OkHttpClient): ImagePipelineConfig.Builder {
    return ImagePipelineConfig.newBuilder(context)
      .setNetworkFetcher(OkHttpNetworkFetcher(okHttpClient))
  }
}
