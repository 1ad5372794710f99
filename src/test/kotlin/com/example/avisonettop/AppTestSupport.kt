package com.example.avisonettop

import android.app.Application
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.startup.InitializationProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.avisonettop.data.api.AuthSessionPrefs
import com.example.avisonettop.data.api.RetrofitClient
import com.example.avisonettop.data.model.LoginRequest
import com.example.avisonettop.stubs.StandIn
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The backend stand-in, started once; the app is pointed at it before its Application is created. */
object TestBackend {
    val standIn: StandIn by lazy { StandIn().start().also { System.setProperty("avisonet.baseUrl", it.baseUrl) } }
    private var count = 0

    /** Registers an account as the app's register form does and takes its password from the stand-in's outbox. */
    fun newAccount(name: String): BackendUser {
        val email = "${name.lowercase()}${++count}@example.cl"
        val user = BackendUser(email, "")
        user.post("api/auth/register.php", "name" to name, "email" to email, "accept_terms" to "1")
        val password = standIn.outbox.last { it.to == email }.body.substringAfter("contrasena: ").trim()
        return BackendUser(email, password)
    }
}

/** A second party (another device) that talks to the stand-in over HTTP with its own session. */
class BackendUser(val email: String, val password: String) {
    private val cookies = mutableListOf<Cookie>()
    private val client = OkHttpClient.Builder().cookieJar(object : CookieJar {
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) { this@BackendUser.cookies += cookies }
        override fun loadForRequest(url: HttpUrl): List<Cookie> = cookies
    }).build()

    fun post(path: String, vararg fields: Pair<String, String>): String {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(TestBackend.standIn.baseUrl + path).post(form).build()
        return client.newCall(request).execute().use { it.body!!.string() }
    }

    fun login(): BackendUser = apply {
        val body = okhttp3.RequestBody.create(null, """{"email":"$email","password":"$password"}""")
        client.newCall(Request.Builder().url(TestBackend.standIn.baseUrl + "api/auth/login.php").post(body).build()).execute().close()
    }

    /** Publishes an ad with the fields the app's create form sends. */
    fun createAd(title: String, price: String = "25000"): Int {
        val answer = post(
            "api/user/ads/create.php", "title" to title, "description" to "<p>$title, atención personalizada</p>",
            "price" to price, "phone" to "912345678", "id_category" to "6", "id_country" to "1", "id_region" to "13",
            "id_city" to "131", "id_district" to "1311", "address" to "Av. Providencia 123"
        )
        return Regex("\"id_ad\":(\\d+)").find(answer)!!.groupValues[1].toInt()
    }
}

/** Runs the app from MainActivity under Robolectric against the stand-in; each test launches it with [launch]. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
abstract class AppTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { TestBackend.standIn }
    }

    // Robolectric creates no <provider>: androidx.startup (ProcessLifecycleOwner) is set up by hand
    private val startup = object : ExternalResource() {
        override fun before() {
            Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.avisonettop.androidx-startup")
        }
    }
    val compose: ComposeTestRule = createEmptyComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(startup).around(compose)

    val standIn get() = TestBackend.standIn
    private val launched = mutableListOf<ActivityScenario<MainActivity>>()

    // A new Application per test, but these caches live as long as the JVM: view models and FileProvider would
    // get the first test's Application and folders
    @Before fun forgetTheLastTestsApplication() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    // Robolectric empties the main looper between tests: a dispatch of Compose's main dispatcher that the last test
    // left queued is lost, and the dispatcher, still marked as scheduled, never runs again (Compose is never idle)
    @Before fun resumeComposesMainDispatcher() {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        if (field("scheduledTrampolineDispatch").getBoolean(main)) {
            Handler(Looper.getMainLooper()).post(field("dispatchCallback").get(main) as Runnable)
        }
    }

    // An activity left open keeps Compose busy (polling, snackbars) in the next test
    @After fun closeTheApp() = launched.forEach { it.close() }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { launched += it }

    /** What a finished login leaves on the device: the session cookie and the session prefs. */
    fun loggedInAs(user: BackendUser) = runBlocking {
        RetrofitClient.instance.login(LoginRequest(user.email, user.password))
        AuthSessionPrefs.markAuthenticated(ApplicationProvider.getApplicationContext())
    }

    /** The app's FileProvider, which Robolectric does not create from the manifest. */
    fun setUpFileProvider() {
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(ProviderInfo().apply { authority = "com.example.avisonettop.fileprovider"; grantUriPermissions = true })
    }

    /** What a camera app does with EXTRA_OUTPUT: writes the capture into the file behind the app's FileProvider uri. */
    fun capture(output: Uri, bytes: String) {
        setUpFileProvider()
        ApplicationProvider.getApplicationContext<Application>().contentResolver.openOutputStream(output)!!.use { it.write(bytes.toByteArray()) }
    }

    fun waitForText(text: String, substring: Boolean = false) = try {
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("\"$text\" is not shown; the screen shows ${screenTexts()}", e)
    }

    fun screenTexts(): List<String> = compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
}
