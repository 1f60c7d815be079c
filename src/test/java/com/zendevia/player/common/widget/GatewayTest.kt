package com.zendevia.player.common.widget

import com.zendevia.di.GlobalDiScope
import com.zendevia.di.common.ParametersHolder
import com.zendevia.di.common.createKey
import com.zendevia.player.common.pip.PipObservable
import com.zendevia.player.common.widget.gateway.domain.GatewayRepository
import com.zendevia.player.common.widget.gateway.presentation.GatewayViewModel
import com.zendevia.player.common.widget.gateway.presentation.GatewayViewModel.UiState
import com.zendevia.player.playUntil
import com.zendevia.sdk.FireworkIoc
import com.zendevia.sdk.startSdk
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GatewayTest {
    @After
    fun clearSetting() {
        System.clearProperty(FireworkIoc.BASE_URL_PROPERTY)
    }

    @Test
    fun accessCodeUnlocksTheVideoOnceForEveryPage() {
        startSdk(JSONObject().put("access_codes", JSONObject().put("v1", "1234"))).use { backend ->
            val repository = GlobalDiScope.provide(createKey("", GatewayRepository::class.java), ParametersHolder())!!
            val pip = GlobalDiScope.provide(createKey("", PipObservable::class.java), ParametersHolder())!!
            val page = GatewayViewModel("embed", "v1", repository, pip)
            assertEquals(UiState.Locked(isPip = false), page.uiState.value)

            page.onEnterClicked("")
            assertEquals(UiState.Error.WrongPassword, page.uiState.value)
            page.onEnterClicked("9999")
            playUntil { page.uiState.value != UiState.Checking }
            assertEquals(UiState.Error.WrongPassword, page.uiState.value)
            page.onEnterClicked("1234")
            playUntil { page.uiState.value != UiState.Checking }
            assertEquals(UiState.Unlocked(wasUnlockedBefore = false), page.uiState.value)
            assertEquals(
                listOf("/api/videos/v1/access?access_code=9999", "/api/videos/v1/access?access_code=1234"),
                backend.received().map { it.path }.filter { it!!.startsWith("/api/videos/") },
            )
            // another page of the same video opens unlocked; a video the server knows no code for fails apart
            assertEquals(UiState.Unlocked(wasUnlockedBefore = true), GatewayViewModel("embed", "v1", repository, pip).uiState.value)
            val other = GatewayViewModel("embed", "v2", repository, pip)
            other.onEnterClicked("1234")
            playUntil { other.uiState.value != UiState.Checking }
            assertEquals(UiState.Error.UnknownError, other.uiState.value)
        }
    }
}
