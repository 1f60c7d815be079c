/*
 * Suspending extension on FwValsaRaView that simply delegates to onShowPlayerAction.
 */
package com.zendevia.valsara

internal suspend fun FwValsaRaView.showPlayerOnGlobalLayout() {
    onShowPlayerAction()
}
