/*
 * Launches the app twice and checks where it lands. With no account logged in, it must show the
 * login texts. With a buyer logged in, it must show another account's ad on the Inicio screen.
 */
package com.example.avisonettop

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun withoutSessionTheAppLandsOnLogin() {
        launch()
        waitForText("Iniciar sesión")
        compose.onNodeWithText("Crear cuenta").assertIsDisplayed()
    }

    @Test
    fun withSessionTheAppLandsOnBrowseShowingTheAds() {
        val seller = TestBackend.newAccount("Vendedora").login()
        seller.createAd("Masaje relajante en Providencia")
        // The seller only creates the ad, and the app itself runs as a second, different account.
        loggedInAs(TestBackend.newAccount("Comprador"))

        launch()
        waitForText("Masaje relajante en Providencia")
        compose.onNodeWithText("Inicio").assertIsDisplayed()
    }
}
