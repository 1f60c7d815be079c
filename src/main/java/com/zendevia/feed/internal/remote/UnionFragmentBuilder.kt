/*
 * Works as a field builder: each call adds Video and LiveStream fragments to the given GraphQL
 * field, both built from the source's logoConfig and shareBaseUrl as read at call time.
 */
package com.zendevia.feed.internal.remote

import com.zendevia.feed.internal.remote.model.LivestreamRemoteModel
import com.zendevia.feed.internal.remote.model.VideoRemoteModel
import com.zendevia.gql.GqlField

internal class UnionFragmentBuilder(private val repository: RemoteFeedSource) : (GqlField) -> Unit {

    override fun invoke(field: GqlField) {
        field.fragment("Video", VideoRemoteModel.gqlFragment(repository.logoConfig, repository.shareBaseUrl))
        field.fragment("LiveStream", LivestreamRemoteModel.gqlFragment(repository.logoConfig, repository.shareBaseUrl))
    }
}
