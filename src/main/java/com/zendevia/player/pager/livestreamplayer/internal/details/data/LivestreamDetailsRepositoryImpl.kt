/*
 * Loads the details of one livestream, identified by streamableId, and keeps the first successful
 * result in memory. Callers either suspend on getLivestreamDetail or collect livestreamDetailFlow,
 * whose getter starts a background load while nothing is cached. Both paths share one
 * mutex-guarded Deferred, so overlapping requests make a single API call. A success fills
 * cachedDetail and cachedDetailFlow, while a failure leaves both empty so the next call retries.
 */
package com.zendevia.player.pager.livestreamplayer.internal.details.data

import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.LivestreamDetailsApi
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.LivestreamDetailsApiResult
import com.zendevia.player.pager.livestreamplayer.internal.details.data.remote.mapper.LivestreamDetailMapper
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.LivestreamDetailsRepository
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetail
import com.zendevia.player.pager.livestreamplayer.internal.details.domain.model.LivestreamDetailResult

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class LivestreamDetailsRepositoryImpl(
    private val api: LivestreamDetailsApi,
    private val mapper: LivestreamDetailMapper,
    private val streamableId: String,
    private val coroutineScope: CoroutineScope,
) : LivestreamDetailsRepository {

    private val mutex = Mutex()

    @Volatile
    private var cachedDetail: LivestreamDetail? = null

    /**
     * Starts at null, and the flow getter filters nulls out, so collectors receive nothing until a
     * fetch succeeds.
     */
    private val cachedDetailFlow: MutableStateFlow<LivestreamDetail?> = MutableStateFlow(null)


    /**
     * Holds the running shared fetch and is cleared when it finishes, whether it succeeded or
     * failed.
     */
    internal var ongoingFetch: Deferred<LivestreamDetailResult>? = null

    override val livestreamDetailFlow: Flow<LivestreamDetail> get() {
        // Each read of this property while nothing is cached launches another background load, but
        // those loads still join one request.
        if (cachedDetail == null) {
            coroutineScope.launch {
                getLivestreamDetail()
            }
        }
        return cachedDetailFlow.filterNotNull()
    }

    private suspend fun fetchFromApi(): LivestreamDetailResult {
        return when (val result = api.getDetails(streamableId)) {
            is LivestreamDetailsApiResult.Failed -> {
                LivestreamDetailResult.Failed(result.throwable)
            }

            is LivestreamDetailsApiResult.Success -> {
                val detail = mapper.map(result.livestreamDetailsRemoteModel)
                cachedDetail = detail
                cachedDetailFlow.value = detail
                LivestreamDetailResult.Success(detail)
            }
        }
    }

    override suspend fun getLivestreamDetail(): LivestreamDetailResult {
        // Fast path that skips the lock once a detail is cached.
        cachedDetail?.let {
            return LivestreamDetailResult.Success(it)
        }

        // Concurrent callers share a single in-flight request.
        val deferred = mutex.withLock {
            val currentJob = ongoingFetch
            if (currentJob != null) {
                currentJob
            } else {
                // Started lazily so that ongoingFetch is assigned before the body can run. With an
                // eager start, the finally block could clear the field first, and the assignment
                // below would then store an already finished job.
                val newJob = coroutineScope.async(start = CoroutineStart.LAZY) {
                    try {
                        fetchFromApi()
                    } finally {
                        ongoingFetch = null
                    }
                }
                ongoingFetch = newJob
                newJob.start()
                newJob
            }
        }

        return deferred.await()
    }
}
