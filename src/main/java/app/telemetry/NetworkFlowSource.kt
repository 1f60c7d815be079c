/*
 * Exposes a Flow<NetworkInfo> as a Flow<NetworkStatus> under the source name "network". Each time
 * the flow is collected, it collects the upstream once and wraps the downstream collector in an
 * emitter that converts each item as it arrives.
 */
package app.telemetry

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.NetworkInfo

class NetworkFlowSource(networkFlow: Flow<NetworkInfo>) : TelemetrySource {

		override val name = "network"

		override val flow: Flow<NetworkStatus> = NetworkFlow(networkFlow, this)

		private class NetworkFlow(
				private val upstream: Flow<NetworkInfo>,
				private val source: NetworkFlowSource,
				) : Flow<NetworkStatus> {

				// The flow is cold: every collect call starts a new upstream collection, with no
				// buffering or sharing.
				override suspend fun collect(collector: FlowCollector<NetworkStatus>) {
						upstream.collect(
								NetworkFlowEmitter(collector, source)
								)
				}

				private class NetworkFlowEmitter(
						private val collector: FlowCollector<NetworkStatus>,
						private val source: NetworkFlowSource,
						) : FlowCollector<NetworkInfo> {

						// Maps each upstream network info to a status and forwards it
						override suspend fun emit(value: NetworkInfo) {
								// The last argument is true whenever the upstream info has a
								// non-null path.
								collector.emit(
										NetworkStatus(
												value.responseTimeMillis,
												value.errorCode,
												value.sample,
												value.path != null
												)
										)
						}

				}
		}
}
