/*
 * Checks ProfileViewModel and its neighbours against accounts, locations and update records on the
 * test server. loadedProfile writes profile fields straight into the server-side account before
 * login, so each view model loads the prepared data. until idles the main looper for up to 10 s.
 * The update tests publish a version, then either read AppUpdateViewModel or launch the app and
 * work the update dialog. The @After hook republishes 177773143, the update that
 * onlyANewerVersionIsOffered shows is not offered.
 */
package com.example.avisonettop.ui.viewmodel

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import com.example.avisonettop.AppTest
import com.example.avisonettop.TestBackend
import com.example.avisonettop.data.model.LocationOption
import com.example.avisonettop.stubs.Account
import java.net.URI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileRulesTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Ids that the test data resolves to Chile, Región Metropolitana, Santiago and a district, as
     * the next test asserts.
     */
    private val location = mapOf("id_country" to "1", "id_region" to "13", "id_city" to "131", "id_district" to "1311")

    @After fun unpublish() = standIn.publishUpdate(177773143, "1.2.0")

    @Test
    fun phoneIsJudgedAndSentByItsDigitsOnly() {
        val (vm, account) = loadedProfile(location + mapOf("phone" to "912345678", "country_code" to "+56"))
        // Seven digits is refused, while the eight digits of "(1234) 5678" are accepted.
        vm.phone = "12 34-567"
        vm.saveProfile(app)
        assertEquals(ProfileUiState.Error("Ingresa un telefono valido"), vm.uiState)

        vm.phone = "(1234) 5678"
        vm.saveProfile(app)
        // The server stores only the digits, with the brackets and the space removed.
        until { account.profile["phone"] == "12345678" }
    }

    @Test
    fun storedIdsResolveToListedOptionsOrPlaceholders() {
        // District 9999 is not a listed option, so it resolves to a placeholder named Comuna that
        // keeps the id. The unknown dial code +999 ends on the +56 option.
        val (vm, _) = loadedProfile(location + mapOf("id_district" to "9999", "country_code" to "+999"))
        assertEquals(
            listOf(LocationOption(1, "Chile"), LocationOption(13, "Región Metropolitana"), LocationOption(131, "Santiago"), LocationOption(9999, "Comuna")),
            listOf(vm.selectedCountry, vm.selectedRegion, vm.selectedCity, vm.selectedDistrict)
        )
        assertEquals("+56", vm.selectedPhoneDialOption?.dialCode)

        // With no stored ids, profileJson sends 0 for each one, and all four selections stay null
        // with no regions loaded.
        val (none, _) = loadedProfile(emptyMap())
        assertEquals(listOf(null, null, null, null), listOf(none.selectedCountry, none.selectedRegion, none.selectedCity, none.selectedDistrict))
        assertEquals(emptyList<LocationOption>(), none.regions)
    }

    @Test
    fun aLocationListThatCannotLoadShowsAnErrorInsteadOfCrashing() {
        val (profile, _) = loadedProfile(location)
        val register = RegisterViewModel()
        val edit = EditAdViewModel()
        until { register.countries.isNotEmpty() }
        // The port is saved so the server can be restarted at the same address once the view
        // models have failed.
        val port = URI(standIn.baseUrl).port
        standIn.stop()
        try {
            val santiago = LocationOption(131, "Santiago")
            // Selecting a city makes each view model request something from the stopped server.
            // Each must turn the failure into its Error state.
            listOf(profile::onCitySelected, register::onCitySelected, edit::onCitySelected).forEach { it(santiago) }
            until { profile.uiState is ProfileUiState.Error && register.uiState is RegisterUiState.Error && edit.uiState is EditAdUiState.Error }
        } finally {
            standIn.start(port)
        }
    }

    @Test
    fun onlyANewerVersionIsOffered() {
        standIn.publishUpdate(177773144, "1.3.0")
        val newer = AppUpdateViewModel(app).apply { checkForUpdates() }
        until { newer.updateInfo != null }
        assertEquals("1.3.0", newer.updateInfo!!.versionName)

        standIn.publishUpdate(177773143, "1.2.0")
        val same = AppUpdateViewModel(app).apply { checkForUpdates() }
        // A null result cannot be awaited, so the looper is idled for about 1 s before checking
        // that no offer appeared.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertNull(same.updateInfo)
    }

    @Test
    fun onlyAnUpdateThatIsNotMandatoryCanBeDismissed() {
        standIn.publishUpdate(177773144, "1.3.0")
        // use closes whatever launch returns, so the second launch starts fresh.
        launch().use {
            waitForText("Ahora no")
            compose.onNodeWithText("Ahora no").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Actualizacion disponible").fetchSemanticsNodes().isEmpty() }
        }

        standIn.publishUpdate(177773145, "1.4.0", mandatory = true)
        launch().use {
            waitForText("Se encontro la version 1.4.0.")
            // Back does not close a mandatory update, and no Ahora no button is offered.
            Espresso.pressBack()
            compose.onNodeWithText("Actualizar").assertExists()
            compose.onNodeWithText("Ahora no").assertDoesNotExist()
        }
    }

    private fun loadedProfile(fields: Map<String, String>): Pair<ProfileViewModel, Account> {
        val user = TestBackend.newAccount("Reglas")
        val account = standIn.accounts.first { it.email == user.email }.apply { profile += fields }
        loggedInAs(user)
        val vm = ProfileViewModel().apply { loadProfile() }
        until { vm.uiState == ProfileUiState.Idle }
        return vm to account
    }

    /**
     * Fails through check after 10 s of real time, idling the main looper every 10 ms.
     */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
