package com.example.avisonettop

import org.junit.Test

/**
 * Starts the app the way its host does: the backend stand-in on 127.0.0.1 and MainActivity under Robolectric,
 * then prints what the first screen shows. Run with `mvn -B test -Dtest=AppLauncher` (README).
 */
class AppLauncher : AppTest() {
    @Test
    fun start() {
        launch()
        compose.waitUntil(10_000) { screenTexts().isNotEmpty() }
        println("Avisonet, backend stand-in at ${standIn.baseUrl}; the first screen shows:")
        screenTexts().forEach { println("  $it") }
    }
}
