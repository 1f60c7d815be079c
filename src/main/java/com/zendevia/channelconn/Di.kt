/*
 * Wires the livestream channel connection into dependency-injection modules. The full scoped
 * module builds one WebSocket controller from injected values: stream id, embed instance id,
 * socket base URL and device id. It exposes that controller as the message observable, the message
 * sender and the public controller, so every data source listens and sends over one connection.
 * The poll, link, question, giveaway, trivia and product sources also share one EntityManager. The
 * light module instead builds controllers from call parameters, caches them per stream id and
 * exposes only status, while a separate service module supplies the username storage that the
 * controller builders request.
 */
package com.zendevia.channelconn

import com.zendevia.channelconn.announcement.LivestreamAnnouncementDataSource
import com.zendevia.channelconn.chat.LivestreamChatDataSource
import com.zendevia.channelconn.giveaway.LivestreamGiveawayDataSource
import com.zendevia.channelconn.heart.LivestreamHeartDataSource
import com.zendevia.channelconn.internal.LivestreamWebSocketControllerImpl
import com.zendevia.channelconn.internal.MessageObservable
import com.zendevia.channelconn.internal.MessageSender
import com.zendevia.channelconn.internal.announcement.AnnouncementDataSourceImpl
import com.zendevia.channelconn.internal.chat.ChatDataSourceImpl
import com.zendevia.channelconn.internal.entity.EntityManager
import com.zendevia.channelconn.internal.giveaway.GiveawayDataSourceImpl
import com.zendevia.channelconn.internal.heart.HeartDataSourceImpl
import com.zendevia.channelconn.internal.link.LinkDataSourceImpl
import com.zendevia.channelconn.internal.pinmessage.PinMessageDataSourceImpl
import com.zendevia.channelconn.internal.poll.PollDataSourceImpl
import com.zendevia.channelconn.internal.product.ProductDataSourceImpl
import com.zendevia.channelconn.internal.question.QuestionContext
import com.zendevia.channelconn.internal.status.StatusConfig
import com.zendevia.channelconn.internal.streamer.StreamerConfig
import com.zendevia.channelconn.internal.triviagiveaway.TriviaGiveawayDataSourceImpl
import com.zendevia.channelconn.internal.username.UsernameDataSourceImpl
import com.zendevia.channelconn.internal.viewcount.ViewerCountDataSourceImpl
import com.zendevia.channelconn.link.LivestreamLinkDataSource
import com.zendevia.channelconn.pinmessage.LivestreamPinMessageDataSource
import com.zendevia.channelconn.poll.LivestreamPollDataSource
import com.zendevia.channelconn.product.LivestreamProductDataSource
import com.zendevia.channelconn.question.LivestreamQuestionDataSource
import com.zendevia.channelconn.status.LivestreamStatusDataSource
import com.zendevia.channelconn.streamer.LivestreamStreamerDataSource
import com.zendevia.channelconn.triviagiveaway.LivestreamTriviaGiveawayDataSource
import com.zendevia.channelconn.username.LivestreamUsernameDataSource
import com.zendevia.channelconn.username.LivestreamUsernameStorage
import com.zendevia.channelconn.viewercount.LivestreamViewerCountDataSource
import com.zendevia.common.player.PlayerVersion
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.di.functions.module
import com.zendevia.di.module.DiModule
import com.google.gson.Gson
import com.zendevia.network.websocket.WebSocketClientFactory
import com.zendevia.network.websocket.WebSocketConfig
import com.zendevia.storage.KeyValueStorage

/**
 * Prefixes chosen by createChannelName: LIVE_STREAM for the full module, LIVE_STREAM_LIGHT for the
 * light one.
 */
private const val LIVE_STREAM = "live_stream"
private const val LIVE_STREAM_LIGHT = "live_stream_light"

/**
 * version defaults to V1 and is handed only to the poll, question and product data sources.
 */
fun channelConnectorScopedModule(
    version: PlayerVersion = PlayerVersion.V1,
): DiModule {
    return module {
        // Every other connection binding in this module resolves through this key, so building
        // this binding is what creates the socket client. Its inputs come from named String and
        // Boolean bindings in the wider graph, each fetched with an empty ParametersHolder.
        singleProvide(LivestreamWebSocketControllerImpl::class.java, "") {
            val streamId = provide(createKey("feedElementId", String::class.java), ParametersHolder())
            val channelConnectorId = provide(createKey("embedInstanceId", String::class.java), ParametersHolder())
            val wssUrl = createWebSocketUrl(
                baseUrl = provide(createKey("WEB_SOCKET_BASE_URL_QUALIFIER", String::class.java), ParametersHolder()),
                guestId = provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder())
            )
            // The full module always passes false, so stream id 42 gives the channel
            // live_stream:42.
            val channelName = createChannelName(streamId, false)
            // javaObjectType yields java.lang.Boolean rather than the primitive boolean class, so
            // the key names the boxed type.
            val inCompactValsaRa = provide(
                createKey("isInCompactValsaRaQualifier", Boolean::class.javaObjectType),
                ParametersHolder()
            )
            // In compact mode the connection id gets a suffix, so embed id emb7 becomes
            // emb7_compact; the controller below still receives the unsuffixed embed id.
            val connectionId = if (inCompactValsaRa) {
                "${channelConnectorId}_compact"
            } else {
                channelConnectorId
            }
            // The possibly suffixed connectionId goes into the socket config, while the guest id
            // travels in the URL.
            val config = WebSocketConfig(connectionId, wssUrl, false)
            val webSocketClient = WebSocketClientFactory.create(
                config = config,
                channelId = channelName
            )
            LivestreamWebSocketControllerImpl(
                embedInstanceId = channelConnectorId,
                usernameStorage = provide(createKey("", LivestreamUsernameStorage::class.java), ParametersHolder()),
                webSocketClient = webSocketClient
            )
        }
        // MessageObservable, MessageSender and LivestreamWebSocketController all return the
        // controller binding above, so listeners and senders share whatever controller that
        // binding produces.
        singleProvide(MessageObservable::class.java, "") {
            provide(createKey("", LivestreamWebSocketControllerImpl::class.java), ParametersHolder())
        }
        singleProvide(MessageSender::class.java, "") {
            provide(createKey("", LivestreamWebSocketControllerImpl::class.java), ParametersHolder())
        }
        singleProvide(LivestreamWebSocketController::class.java, "") {
            provide(createKey("", LivestreamWebSocketControllerImpl::class.java), ParametersHolder())
        }
        // Status, viewer count, pin, heart, streamer and announcement sources get only the
        // observable; username and chat also get the sender so they can write back.
        singleProvide(LivestreamStatusDataSource::class.java, "") {
            StatusConfig(messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()))
        }
        singleProvide(LivestreamViewerCountDataSource::class.java, "") {
            ViewerCountDataSourceImpl(messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()))
        }
        // The storage is the same binding that is handed to the controller.
        singleProvide(LivestreamUsernameDataSource::class.java, "") {
            UsernameDataSourceImpl(
                messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()),
                messageSender = provide(createKey("", MessageSender::class.java), ParametersHolder()),
                usernameStorage = provide(createKey("", LivestreamUsernameStorage::class.java), ParametersHolder())
            )
        }
        singleProvide(LivestreamChatDataSource::class.java, "") {
            ChatDataSourceImpl(
                messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()),
                messageSender = provide(createKey("", MessageSender::class.java), ParametersHolder())
            )
        }
        singleProvide(LivestreamPinMessageDataSource::class.java, "") {
            PinMessageDataSourceImpl(messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()))
        }
        singleProvide(LivestreamHeartDataSource::class.java, "") {
            HeartDataSourceImpl(messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()))
        }
        // EntityManager gets both observable and sender. The poll, link, question, giveaway,
        // trivia and product sources below take it instead of the sender.
        singleProvide(EntityManager::class.java, "") {
            EntityManager(
                messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()),
                messageSender = provide(createKey("", MessageSender::class.java), ParametersHolder())
            )
        }
        singleProvide(LivestreamPollDataSource::class.java, "") {
            PollDataSourceImpl(
                playerVersion = version,
                messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()),
                entityManager = provide(createKey("", EntityManager::class.java), ParametersHolder())
            )
        }
        singleProvide(LivestreamLinkDataSource::class.java, "") {
            LinkDataSourceImpl(
                messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()),
                entityManager = provide(createKey("", EntityManager::class.java), ParametersHolder())
            )
        }
        singleProvide(LivestreamQuestionDataSource::class.java, "") {
            QuestionContext(
                playerVersion = version,
                messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()),
                entityManager = provide(createKey("", EntityManager::class.java), ParametersHolder())
            )
        }
        singleProvide(LivestreamGiveawayDataSource::class.java, "") {
            GiveawayDataSourceImpl(
                messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()),
                entityManager = provide(createKey("", EntityManager::class.java), ParametersHolder())
            )
        }
        // Trivia and product receive the EntityManager under the parameter name
        // livestreamEntityDataSource.
        singleProvide(LivestreamTriviaGiveawayDataSource::class.java, "") {
            TriviaGiveawayDataSourceImpl(
                messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()),
                livestreamEntityDataSource = provide(createKey("", EntityManager::class.java), ParametersHolder())
            )
        }
        // Product also needs Gson from the wider graph, alongside this module's version.
        singleProvide(LivestreamProductDataSource::class.java, "") {
            ProductDataSourceImpl(
                version = version,
                messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()),
                livestreamEntityDataSource = provide(createKey("", EntityManager::class.java), ParametersHolder()),
                gson = provide(createKey("", Gson::class.java), ParametersHolder())
            )
        }
        singleProvide(LivestreamStreamerDataSource::class.java, "") {
            StreamerConfig(messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()))
        }
        singleProvide(LivestreamAnnouncementDataSource::class.java, "") {
            AnnouncementDataSourceImpl(messageObservable = provide(createKey("", MessageObservable::class.java), ParametersHolder()))
        }
    }
}

/**
 * Appends the guest id as the only query parameter, so base B and guest g1 give B?guest_id=g1. The
 * base must carry no query of its own, since ? is always added.
 */
private fun createWebSocketUrl(
    baseUrl: String,
    guestId: String
): String {
    val query = "guest_id=$guestId"

    return "$baseUrl?$query"
}

/**
 * Builds prefix:channelId, where the light flag only switches the prefix: stream 42 gives
 * live_stream:42 or live_stream_light:42.
 */
private fun createChannelName(
    channelId: String,
    isLightChannelConnector: Boolean
): String {
    val prefix = if (isLightChannelConnector) LIVE_STREAM_LIGHT else LIVE_STREAM
    return "$prefix:$channelId"
}

/**
 * Because this is a getter, every read builds a fresh module with its own empty controller map, so
 * caching holds only within one module instance.
 */
val lightChannelConnectorScopedModule: DiModule
    get() {
        return module {
            // One controller per feed element, shared by every factory lookup of this module
            val livestreamWebSocketClientMap = LinkedHashMap<String, LivestreamWebSocketControllerImpl>()
            // factoryProvide runs this block on every lookup, and the map turns that into one
            // controller per stream id.
            factoryProvide(LivestreamWebSocketControllerImpl::class.java, "") {
                // The stream id comes from the call's parameters, not from a binding, so a caller
                // that omits feedElementId gets an IllegalStateException.
                val streamId = it.getOrNull(String::class.java, "feedElementId")
                    ?: throw IllegalStateException("No value found for type " + String::class.java)

                // A hit returns before any URL or socket client is built, so a second lookup for
                // stream 42 reuses the first controller.
                if (livestreamWebSocketClientMap.containsKey(streamId)) {
                    // The !! cannot fail here: only non-null controllers are stored and the key
                    // was just checked.
                    return@factoryProvide livestreamWebSocketClientMap[streamId]!!
                }
                // Unlike the full module, there is no compact suffix, so the raw embed instance id
                // is the connection id.
                val channelConnectorId = provide(createKey("embedInstanceId", String::class.java), ParametersHolder())

                val wssUrl = createWebSocketUrl(
                    baseUrl = provide(createKey("WEB_SOCKET_BASE_URL_QUALIFIER", String::class.java), ParametersHolder()),
                    guestId = provide(createKey("DEVICE_ID_QUALIFIER", String::class.java), ParametersHolder())
                )
                // true selects the light prefix, so stream 42 gives live_stream_light:42.
                val channelName = createChannelName(streamId, true)
                val config = WebSocketConfig(channelConnectorId, wssUrl, false)
                val webSocketClient = WebSocketClientFactory.create(
                    config = config,
                    channelId = channelName
                )

                val controller = LivestreamWebSocketControllerImpl(
                    embedInstanceId = channelConnectorId,
                    usernameStorage = provide(createKey("", LivestreamUsernameStorage::class.java), ParametersHolder()),
                    webSocketClient = webSocketClient
                )
                // The controller is stored only after every step above succeeded, so a throwing
                // provide leaves no entry and the next lookup tries again.
                livestreamWebSocketClientMap[streamId] = controller
                controller
            }
            // Forwards the caller's parameters (it) rather than a fresh holder, so feedElementId
            // reaches the controller factory, which would throw without it.
            factoryProvide(MessageObservable::class.java, "") {
                provide(createKey("", LivestreamWebSocketControllerImpl::class.java), it)
            }
            // Uses the same forwarding, so for one stream id the public controller and the
            // observable are the same cached instance.
            factoryProvide(LivestreamWebSocketController::class.java, "") {
                provide(createKey("", LivestreamWebSocketControllerImpl::class.java), it)
            }
            // Each lookup builds a new StatusConfig, but for the same feedElementId it sits on the
            // shared cached controller.
            factoryProvide(LivestreamStatusDataSource::class.java, "") {
                StatusConfig(messageObservable = provide(createKey("", MessageObservable::class.java), it))
            }
        }
    }

/**
 * Both controller builders and the username data source resolve their LivestreamUsernameStorage
 * from this singleton, which is backed by the graph's KeyValueStorage.
 */
val channelConnectionServiceModule = module {
    singleProvide(LivestreamUsernameStorage::class.java, "") {
        LivestreamUsernameStorage(storage = provide(createKey("", KeyValueStorage::class.java), ParametersHolder()))
    }
}
