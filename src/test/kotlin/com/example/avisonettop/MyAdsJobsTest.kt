package com.example.avisonettop

import android.Manifest.permission.CAMERA
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipData
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.avisonettop.stubs.Video
import com.example.avisonettop.stubs.adRoutes
import com.example.avisonettop.stubs.fail
import java.io.ByteArrayInputStream
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity

class MyAdsJobsTest : AppTest() {
    /**
     * Read on each use rather than stored, so it always gives the application context of the
     * running test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()

    private fun type(label: String, value: String) = compose.onNodeWithText(label).performTextInput(value)

    /**
     * Each poll first lets Compose settle, then checks the condition; the wait gives up after 10
     * seconds.
     */
    private fun waitFor(condition: () -> Boolean) = compose.waitUntil(10_000) { compose.waitForIdle(); condition() }

    /**
     * Set only by `start`; the answer helpers dereference it with `!!` and throw if the activity
     * was never launched.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    private fun start() = launch().also { scenario = it }

    private fun pick(label: String, option: String) {
        tap(label)
        // Matching only text inside a dialog skips the field's own label or current value, which
        // can show the same option text behind the dialog.
        val inDialog = hasText(option) and hasAnyAncestor(isDialog())
        waitFor { compose.onAllNodes(inDialog).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(inDialog).performClick()
    }

    // a picked file is copied for the upload off the main thread
    private fun readable(uri: Uri, bytes: String = uri.lastPathSegment!!): Uri = uri.also {
        shadowOf(app.contentResolver).registerInputStreamSupplier(it) {
            check(Looper.myLooper() != Looper.getMainLooper()) { "${it.lastPathSegment} read on the main thread" }
            ByteArrayInputStream(bytes.toByteArray())
        }
    }

    private fun gallery(vararg names: String): Intent = Intent().apply {
        // Each name becomes a readable picker uri, so the content of every picked file is its own
        // name.
        val uris = names.map { readable(Uri.parse("content://media.example/picker/$it")) }
        // ClipData is seeded with the first uri and the rest are added as items. `first()` throws
        // if no name is given, so at least one name is required.
        clipData = ClipData.newRawUri(null, uris.first()).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
    }

    /** Answers the picker / camera the app just started. */
    private fun answer(result: (Intent) -> Intent?) = scenario!!.onActivity {
        // Settling first makes sure the click has already launched the picker or camera before the
        // request is popped.
        compose.waitForIdle()
        // This pops the most recent start-for-result request; `result` receives that intent and
        // builds the data returned with RESULT_OK.
        val request = shadowOf(it).nextStartedActivityForResult.intent
        shadowOf(it).receiveResult(request, Activity.RESULT_OK, result(request))
    }

    /** Answers the camera the app just started once the activity was recreated meanwhile (the screen turned). */
    private fun answerCameraAfterRecreation(bytes: String) {
        // The camera request is read from the old activity before `recreate`, because after
        // recreation `onActivity` hands over a new activity instance.
        lateinit var camera: ShadowActivity.IntentForResult
        scenario!!.onActivity { compose.waitForIdle(); camera = shadowOf(it).nextStartedActivityForResult }
        scenario!!.recreate()
        // The photo is written to the output uri the app put into the camera intent, as a camera
        // app would do.
        capture(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!, bytes)
        // The result goes through the recreated activity's registry under the original request
        // code, with null data. The app therefore has to find the photo from the output uri it
        // chose before the recreation.
        scenario!!.onActivity { it.activityResultRegistry.dispatchResult(camera.requestCode, Activity.RESULT_OK, null) }
    }

    /**
     * Grants exactly what the activity last asked for and reports a result array of zeros, which
     * is PERMISSION_GRANTED for every entry.
     */
    private fun allowRequestedPermissions() = scenario!!.onActivity {
        val asked = shadowOf(it).lastRequestedPermission
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        it.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
    }

    private fun deviceAt(latitude: Double, longitude: Double) = shadowOf(app.getSystemService(LocationManager::class.java)).run {
        // A last known location exists only for an enabled provider, so GPS is turned on first.
        setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).also {
            it.latitude = latitude; it.longitude = longitude; it.time = System.currentTimeMillis()
            // The fix is stamped with the current wall clock and the current elapsed-realtime
            // clock.
            it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
    }

    /**
     * The "Mis avisos" text is awaited before tapping, because it only appears once the logged-in
     * start screen has loaded.
     */
    private fun openMyAds(user: BackendUser) {
        loggedInAs(user)
        start()
        waitForText("Mis avisos")
        tap("Mis avisos")
    }

    @Test
    fun createAdFromTheDashboardWithMediaAndLocation() {
        // Camera and notifications are granted up front, so the only permission the app asks for
        // on publish is location, which `allowRequestedPermissions` then grants.
        shadowOf(app).grantPermissions(CAMERA, POST_NOTIFICATIONS)
        openMyAds(TestBackend.newAccount("Anunciante"))
        waitForText("Crear mi primer aviso")
        tap("Crear mi primer aviso")
        waitForText("Categoria principal *")
        pick("Categoria principal *", "Masajes")
        pick("Subcategoria *", "Masajes relajantes")
        type("Descripcion", "Masaje descontracturante de 60 minutos")
        type("Telefono", "987654321")
        type("Precio", "30000")
        pick("Pais *", "Chile")
        pick("Region *", "Región Metropolitana")
        pick("Ciudad *", "Santiago")
        pick("Comuna *", "Providencia")
        type("Direccion", "Av. Providencia 1234")
        tap("Galeria")
        // The gallery returns two files; together with the camera photo this gives the "3
        // seleccionadas" count awaited below.
        answer { gallery("sala.jpg", "camilla.jpg") }
        tap("Camara")
        answerCameraAfterRecreation("foto")
        waitForText("3 seleccionadas")
        tap("Elegir video")
        answer { gallery("recorrido.mp4") }
        waitForText("recorrido.mp4")

        // the title is left empty: location is asked for, then the form refuses to send
        deviceAt(-33.4263, -70.6200)
        // The first publish asks for location before the form is validated, so the permission is
        // answered here, and only then does the missing-title error appear.
        tap("Publicar anuncio")
        allowRequestedPermissions()
        waitForText("Completa los campos obligatorios")

        type("Titulo *", "Masaje descontracturante en Providencia")
        tap("Publicar anuncio")
        waitForText("Hacer Premium")
        waitForText("Masaje descontracturante en Providencia")
        // `single` throws unless exactly one stored ad carries this title, so a duplicate
        // submission would fail the test.
        val ad = standIn.ads.single { it.title == "Masaje descontracturante en Providencia" }
        // The ids are those of the picked category, country, region, city and district. The
        // longitude set as -70.6200 reads back as "-70.62", the shortest decimal form of that
        // double.
        assertEquals(listOf("6", "1", "13", "131", "1311", "-33.4263", "-70.62"),
            listOf("id_category", "id_country", "id_region", "id_city", "id_district", "latitude", "longitude").map { ad.fields[it] })
        // Images keep pick order (gallery first, then camera) and their bytes are the names given
        // in `readable` and `capture`.
        assertEquals(listOf("sala.jpg", "camilla.jpg", "foto"), ad.images.map { String(it) })
        assertEquals(listOf("recorrido.mp4"), ad.videos.map { String(it.bytes) })
        // The notification is looked up by its title extra among everything posted through
        // NotificationManager.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(posted.any { it.extras.getString(Notification.EXTRA_TITLE) == "Anuncio creado" })
    }

    @Test
    fun dashboardShowsMyAdsWithStatsAndRetriesAfterAFailedLoad() {
        val seller = TestBackend.newAccount("Vitrina").login()
        val id = seller.createAd("Masaje con piedras calientes")
        // Two images and 12 hits are set directly on the stored ad; they show up below as the
        // image count, "12" Vistas and "1" Like, the like coming from the second account.
        standIn.ads.single { it.id == id }.apply { images += "a".toByteArray(); images += "b".toByteArray(); hits = 12 }
        TestBackend.newAccount("Fan").login().post("api/ads/toggle_like.php", "id_ad" to "$id")
        loggedInAs(seller)
        start()
        waitForText("Masaje con piedras calientes")
        // The port is kept so the server can be restarted at the same base URL the app already
        // uses.
        val port = URI(standIn.baseUrl).port
        standIn.stop()
        try {
            tap("Mis avisos")
            waitForText("Reintentar")
        } finally {
            standIn.start(port)
        }
        tap("Reintentar")
        waitForText("Hacer Premium")
        // Each text must exist as a separate node, which checks the status, the three counters
        // with their labels, and the "0" for WhatsApp.
        listOf("Masaje con piedras calientes", "Activo", "12", "Vistas", "1", "Likes", "0", "WhatsApp").forEach {
            compose.onNodeWithText(it).assertExists()
        }
        // Matched by prefix because the label ends with the image count.
        compose.onNodeWithText("Ver imagenes (", substring = true).performClick()
        waitForText("Imagenes del aviso")
    }

    @Test
    fun editAdChangesTitleAndMediaAndCapturesTheLocation() {
        shadowOf(app).grantPermissions(CAMERA)
        val seller = TestBackend.newAccount("Editora").login()
        val id = seller.createAd("Masaje tailandes")
        val stored = standIn.ads.single { it.id == id }
        // Two images, stored as "uno" and "dos", appear in the form as "1.jpg" and "2.jpg".
        stored.images += listOf("uno".toByteArray(), "dos".toByteArray())
        stored.videos += Video(900_000 + id, "paseo.mp4", "video/mp4", byteArrayOf(1))
        openMyAds(seller)
        waitForText("Editar")
        tap("Editar")
        waitForText("paseo.mp4")
        listOf("Masaje tailandes", "Masajes relajantes", "Providencia", "Av. Providencia 123", "1.jpg", "2.jpg").forEach {
            compose.onNodeWithText(it).assertExists()
        }
        compose.onNodeWithText("Titulo *").performTextClearance()
        type("Titulo *", "Masaje tailandes a domicilio")
        // Removing the first image leaves one, so the numbered labels shift and "2.jpg"
        // disappears; the stored list later keeps only "dos".
        compose.onAllNodesWithText("Eliminar")[0].performClick()
        waitFor { compose.onAllNodesWithText("2.jpg").fetchSemanticsNodes().isEmpty() }
        // After the image removal, the second remaining "Eliminar" belongs to the video row.
        compose.onAllNodesWithText("Eliminar")[1].performClick()
        waitFor { compose.onAllNodesWithText("paseo.mp4").fetchSemanticsNodes().isEmpty() }
        tap("Galeria")
        answer { gallery("jardin.jpg") }
        tap("Camara")
        answerCameraAfterRecreation("foto-edit")
        waitForText("2 seleccionadas")

        // the server refuses the images: the error is shown and the chosen images stay for the next save
        deviceAt(-33.4372, -70.6506)
        synchronized(standIn) { standIn.post("api/user/ads/upload_images.php") { fail("Las imagenes superan el tamaño permitido") } }
        try {
            tap("Guardar cambios")
            allowRequestedPermissions()
            waitForText("Las imagenes superan el tamaño permitido")
        } finally {
            synchronized(standIn) { standIn.adRoutes() }
        }
        compose.onNodeWithText("2 seleccionadas").assertExists()
        // The image deletion already reached the server before the upload failed, while none of
        // the new images were stored.
        assertEquals(listOf("dos"), stored.images.map { String(it) })
        tap("Guardar cambios")
        waitForText("Cambios guardados")
        assertEquals("Masaje tailandes a domicilio", stored.title)
        // The retry uploads the two kept selections after the surviving image, in pick order.
        assertEquals(listOf("dos", "jardin.jpg", "foto-edit"), stored.images.map { String(it) })
        assertTrue(stored.videos.isEmpty())
        assertEquals(listOf("-33.4372", "-70.6506"), listOf(stored.fields["latitude"], stored.fields["longitude"]))
    }

    @Test
    fun deleteAdAsksFirstCancelKeepsItAndConfirmRemovesIt() {
        val seller = TestBackend.newAccount("Borradora").login()
        val id = seller.createAd("Masaje de pies")
        openMyAds(seller)
        waitForText("Masaje de pies")
        tap("Eliminar aviso")
        waitForText("Se eliminara el aviso:")
        tap("Cancelar")
        waitFor { compose.onAllNodesWithText("Se eliminara el aviso:").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Masaje de pies").assertExists()
        assertTrue(standIn.ads.any { it.id == id })

        tap("Eliminar aviso")
        tap("Eliminar")
        waitForText("No tienes publicaciones aun")
        assertTrue(standIn.ads.none { it.id == id })
    }

    @Test
    @Config(qualifiers = "w320dp-h2000dp") // a wider screen makes Robolectric loop over a text field in a dialog (robolectric#8460)
    fun promotionCreatesUnpaidOrdersAndOpensTheirCheckout() {
        val seller = TestBackend.newAccount("Promotora").login()
        val id = seller.createAd("Masaje con aromaterapia")
        openMyAds(seller)
        waitForText("Hacer Premium")
        tap("Hacer Premium")
        waitForText("Destacado 7 dias")
        compose.onNodeWithText("Premium 30 dias").assertExists()
        // The plans are found by their RadioButton role; index 1, the second plan, is the one the
        // order list expects as service 2.
        val plans = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.RadioButton))
        // The checkout is an external activity started on the application, so this waits until one
        // appears and then pops it.
        fun checkoutOpened(): Intent {
            waitFor { shadowOf(app).peekNextStartedActivity() != null }
            return shadowOf(app).nextStartedActivity
        }

        plans[1].performClick()
        type("Correo electronico", "pagos@example.cl")
        tap("Continuar")
        val flow = checkoutOpened()
        // Choosing PayPal and continuing creates a second order for the same plan, this time for
        // the other gateway.
        tap("PayPal")
        tap("Continuar")
        val paypal = checkoutOpened()

        val orders = standIn.orders.filter { it.adId == id }
        assertEquals(listOf(2 to "flow", 2 to "paypal"), orders.map { it.serviceId to it.gateway })
        assertEquals("pagos@example.cl", orders[0].paymentEmail)
        assertEquals(orders.map { "${standIn.baseUrl}checkout/${it.gateway}/${it.id}" }, listOf(flow.data.toString(), paypal.data.toString()))
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_VIEW), listOf(flow.action, paypal.action))
        assertTrue(orders.none { it.paid })
    }
}
