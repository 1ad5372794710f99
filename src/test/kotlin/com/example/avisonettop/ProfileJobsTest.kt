package com.example.avisonettop

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.example.avisonettop.stubs.Account
import java.io.ByteArrayInputStream
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileJobsTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Publishing 1.2.0 again after each test undoes the 1.3.0 release, so later tests are not
     * offered an update.
     */
    @After fun unpublish() = standIn.publishUpdate(177773143, "1.2.0")

    /**
     * The activity is captured inside `onActivity` so tests can use its shadows directly.
     */
    private fun start(): MainActivity {
        lateinit var activity: MainActivity
        launch().onActivity { activity = it }
        return activity
    }

    @Test
    fun profileLoadsFromTheServerAndSavesItsEdits() {
        val (user, account) = withProfile("Perfilada")
        loggedInAs(user)
        start()
        click("Perfil")
        waitForText("Providencia")
        // `onFirst` is used because values such as "Chile" can appear in more than one node.
        listOf("Perfilada", "+56 - Chile", "912345678", "Chile", "Región Metropolitana", "Santiago", "Av. Providencia 123", "Masajes a domicilio")
            .forEach { compose.onAllNodesWithText(it).onFirst().assertExists() }

        // A four-digit phone must be refused before anything is saved.
        compose.onNodeWithText("Telefono").performTextReplacement("1234")
        click("Guardar cambios")
        waitForText("Ingresa un telefono valido")

        compose.onNodeWithText("Nombre").performTextReplacement("Perfilada Ruiz")
        click("+56 - Chile"); click("+54 - Argentina")
        // The typed "9 8765-4321" is saved as "987654321", with spaces and dashes removed.
        compose.onNodeWithText("Telefono").performTextReplacement("9 8765-4321")
        click("Región Metropolitana"); click("Región de Valparaíso")
        click("Seleccionar ciudad"); waitForText("Viña del Mar"); click("Viña del Mar")
        click("Seleccionar comuna"); waitForText("Reñaca"); click("Reñaca")
        compose.onNodeWithText("Dirección").performTextReplacement("Av. San Martín 500")
        compose.onNodeWithText("Descripcion").performTextReplacement("Terapias en Viña")
        click("Guardar cambios")
        waitForText("Perfil actualizado correctamente")
        // Email and the terms flag are left out because the form does not edit them.
        assertEquals(
            mapOf("name" to "Perfilada Ruiz", "phone" to "987654321", "country_code" to "+54", "id_country" to "1", "id_region" to "5",
                "id_city" to "52", "id_district" to "521", "address" to "Av. San Martín 500", "description" to "Terapias en Viña"),
            account.profile.filterKeys { it != "email" && it != "accept_terms" }
        )
    }

    @Test
    fun avatarFromGalleryOrCameraIsUploadedAndCanBeDeleted() {
        val (user, account) = withProfile("Avatar")
        loggedInAs(user)
        val activity = start()
        click("Perfil")
        waitForText("Providencia")

        click("Elegir foto de perfil")
        val gallery = Uri.parse("content://media/picker/0/42")
        // Registered on the activity's resolver; the check fails if the avatar file is read on the
        // main looper.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(gallery) {
            check(Looper.myLooper() != Looper.getMainLooper()) { "read on the main thread" }
            ByteArrayInputStream("gallery".toByteArray())
        }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(gallery))
        click("Guardar cambios")
        // Waits on the server-side image bytes rather than on UI text, because the upload finishes
        // off the main thread.
        compose.waitUntil(10_000) { compose.waitForIdle(); account.image?.let(::String) == "gallery" }
        waitForText("Perfil actualizado correctamente")

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        click("Tomar foto")
        // With the camera denied, tapping starts the system permission request instead of the
        // camera.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivityForResult.intent.action)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // A denied answer must leave no camera launch pending.
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click("Tomar foto")
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The photo is written to the output uri the app put into the capture intent; the result
        // then carries null data.
        val photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        capture(photo, "camera")
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null)
        click("Guardar cambios")
        compose.waitUntil(10_000) { compose.waitForIdle(); account.image?.let(::String) == "camera" }

        click("Eliminar foto de perfil")
        // Deleting is checked on the account alone, waiting until the server clears the stored
        // image.
        compose.waitUntil(10_000) { account.image == null }
    }

    @Test
    fun newerVersionIsOfferedAndItsApkInstalledThroughTheFileProvider() {
        val apk = "apk 1.3.0".toByteArray()
        // Version 1.3.0 is published with two notes and an apk body; the app is expected to show
        // the version, the notes as "- " lines, and a decline option.
        standIn.publishUpdate(177773144, "1.3.0", listOf("Fotos en el chat", "Mapa de avisos"), apk = apk)
        val activity = start()
        waitForText("Se encontro la version 1.3.0.")
        listOf("- Fotos en el chat", "- Mapa de avisos", "Ahora no").forEach { compose.onNodeWithText(it).assertExists() }

        click("Actualizar")
        compose.waitUntil(10_000) { compose.waitForIdle(); shadowOf(activity).peekNextStartedActivity() != null }
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content", install.data!!.scheme)
        assertEquals("com.example.avisonettop.fileprovider", install.data!!.authority)
        // The provider is set up only before reading, so the content uri in the install intent can
        // be opened through the resolver.
        setUpFileProvider()
        // The bytes read through the provider must equal what was published.
        assertArrayEquals(apk, app.contentResolver.openInputStream(install.data!!)!!.readBytes())
    }

    /**
     * Waits first so taps on screens that load asynchronously do not fail, then taps the first
     * matching node.
     */
    private fun click(text: String) {
        waitForText(text)
        compose.onAllNodesWithText(text).onFirst().performClick()
    }

    private fun withProfile(name: String): Pair<BackendUser, Account> {
        val user = TestBackend.newAccount(name)
        val account = standIn.accounts.first { it.email == user.email }
        account.profile += mapOf("phone" to "912345678", "country_code" to "+56", "id_country" to "1", "id_region" to "13",
            "id_city" to "131", "id_district" to "1311", "address" to "Av. Providencia 123", "description" to "Masajes a domicilio")
        return user to account
    }
}
