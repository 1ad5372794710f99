// Stand-in for the Avisonet app's PHP server: the HTTP server, its in-memory state and the in-process API for tests.
package com.example.avisonettop.stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Serves the routes of the app's ApiService on 127.0.0.1 from memory. Tests start it in-process and point the app
 * at [baseUrl]; all state is readable here and lost when the process ends.
 */
class StandIn(dataFile: File = File("stubs", "data.json")) {
    internal val gson = Gson()
    internal val data: StandInData = gson.fromJson(dataFile.readText(), StandInData::class.java)
    private var server: HttpServer? = null
    private val routes = mutableMapOf<String, Call.() -> Any?>()
    private val ids = mutableMapOf<String, Int>()

    internal val accountList = mutableListOf<Account>()
    internal val sessions = mutableMapOf<String, Session>()
    internal val mails = mutableListOf<Mail>()
    internal val adList = mutableListOf<StoredAd>()
    internal val likeList = mutableListOf<Like>()
    internal val reviewList = mutableListOf<Review>()
    internal val chatList = mutableListOf<ChatRoom>()
    internal val guestList = mutableListOf<GuestThread>()
    internal val orderList = mutableListOf<Order>()
    internal val presenceList = mutableListOf<Presence>()
    internal var update = AppUpdate(177773143, "1.2.0", emptyList(), false, "avisonet-1.2.0.apk".toByteArray())

    /** Called with each mail as it is sent (the standalone main prints them). */
    @Volatile var onMail: ((Mail) -> Unit)? = null

    init {
        accountRoutes()
        adRoutes()
        chatRoutes()
    }

    /** Starts serving on 127.0.0.1 at [port] (0 picks a free port) and returns this. */
    fun start(port: Int = 0): StandIn = apply {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> Call(exchange).let { it.send(answer(it)) } }
            start()
        }
    }

    /** "http://127.0.0.1:PORT/", the base URL to give the app (system property avisonet.baseUrl). */
    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"

    /** Stops serving. */
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Every mail sent so far (activation, password reset, 2FA code, guest-message reply), oldest first. */
    val outbox: List<Mail> get() = synchronized(this) { mails.toList() }

    /** Switches two-factor login on for the account with [email]: login then mails a code and answers require_2fa. */
    fun enableTwoFactor(email: String): Unit = synchronized(this) { accountList.first { it.email == email.lowercase() }.twoFactor = true }

    /** Marks promotion order [orderId] paid and promotes its ad for the service's duration. */
    fun markOrderPaid(orderId: Int): Unit = synchronized(this) {
        val order = orderList.first { it.id == orderId }
        val service = data.services.first { it.id_service == order.serviceId }
        order.paid = true
        adList.find { it.id == order.adId }?.apply {
            promotion = service.service_type
            promotedUntil = System.currentTimeMillis() + service.duration_days * 86_400_000L
        }
    }

    /** Publishes app version [versionCode] / [versionName] with its release [notes] and [apk] bytes. */
    fun publishUpdate(versionCode: Int, versionName: String, notes: List<String> = emptyList(), mandatory: Boolean = false, apk: ByteArray = "avisonet-$versionName.apk".toByteArray()): Unit =
        synchronized(this) { update = AppUpdate(versionCode, versionName, notes, mandatory, apk) }

    /** Accounts (with password, profile fields, profile image and two-factor flag). */
    val accounts: List<Account> get() = synchronized(this) { accountList.toList() }
    /** Ads (with form fields, features, images and videos, promotion). */
    val ads: List<StoredAd> get() = synchronized(this) { adList.toList() }
    /** Likes, oldest first. */
    val likes: List<Like> get() = synchronized(this) { likeList.toList() }
    /** Reviews, oldest first. */
    val reviews: List<Review> get() = synchronized(this) { reviewList.toList() }
    /** Chat threads with their messages. */
    val chats: List<ChatRoom> get() = synchronized(this) { chatList.toList() }
    /** Guest-message threads with their messages. */
    val guestThreads: List<GuestThread> get() = synchronized(this) { guestList.toList() }
    /** Promotion orders. */
    val orders: List<Order> get() = synchronized(this) { orderList.toList() }
    /** Presence start / stop records, oldest first. */
    val presence: List<Presence> get() = synchronized(this) { presenceList.toList() }

    internal fun get(path: String, handler: Call.() -> Any?) = routes.put("GET $path", handler)

    internal fun post(path: String, handler: Call.() -> Any?) = routes.put("POST $path", handler)

    private val sessionPrefixes = listOf("api/user/", "api/chat/", "api/ads/toggle_like.php", "api/reviews/", "api/payments/")

    private fun answer(call: Call): Answer = synchronized(this) {
        try {
            call.session = call.sessionId?.let { sessions[it] }
            call.user = call.session?.userId?.let { id -> accountList.find { it.id == id } }
            val route = routes["${call.requestMethod} ${call.path}"]
            val result = when {
                route == null -> file(call) ?: status(404, fail("Ruta no encontrada"))
                call.user == null && sessionPrefixes.any { call.path.startsWith(it) } -> status(401, fail("Debes iniciar sesion"))
                else -> call.route()
            }
            result as? Answer ?: status(200, result)
        } catch (e: Exception) {
            status(400, fail("Solicitud invalida: $e"))
        }
    }

    internal fun status(code: Int, value: Any?) = Answer(code, "application/json; charset=utf-8", gson.toJson(value).toByteArray())

    /** Uploaded media, the published APK and the checkout pages, at the URLs the JSON hands out. */
    private fun file(call: Call): Answer? {
        if (call.requestMethod != "GET") return null
        val p = call.path.split('/')
        fun n(i: Int) = p.getOrNull(i)?.substringAfter("thumb_")?.substringBefore('.')?.toIntOrNull()
        return when {
            call.path.startsWith("uploads/ads/") ->
                adList.find { it.id == n(2) }?.images?.getOrNull((n(3) ?: 0) - 1)?.let { Answer(200, "image/jpeg", it) }
            call.path.startsWith("uploads/videos/") ->
                adList.flatMap { it.videos }.find { it.id == n(2) }?.let { Answer(200, it.contentType, it.bytes) }
            call.path.startsWith("uploads/chat/") ->
                chatList.flatMap { it.messages }.find { it.id == n(2) }?.media?.let { Answer(200, "application/octet-stream", it) }
            call.path.startsWith("uploads/users/") ->
                accountList.find { it.id == n(2) }?.image?.let { Answer(200, "image/jpeg", it) }
            call.path == "downloads/avisonet-${update.versionCode}.apk" ->
                Answer(200, "application/vnd.android.package-archive", update.apk)
            call.path.startsWith("checkout/") -> orderList.find { it.id == n(2) }?.let { order ->
                val state = if (order.paid) "pagada (paid)" else "pendiente de pago (unpaid)"
                Answer(200, "text/html; charset=utf-8", "<html><body><h1>Orden #${order.id}</h1><p>Estado: $state</p></body></html>".toByteArray())
            }
            else -> null
        }
    }

    internal fun newId(kind: String): Int = ids.merge(kind, 1, Int::plus)!!

    internal fun mail(to: String, subject: String, body: String) {
        val mail = Mail(to, subject, body)
        mails += mail
        onMail?.invoke(mail)
    }

    internal fun account(id: Int): Account = accountList.first { it.id == id }

    internal fun locationName(level: String, id: String?): String =
        data.locations.find { it.level == level && it.id.toString() == id }?.name.orEmpty()

    internal fun categoryName(id: String?): String = data.categories.find { it.id_category.toString() == id }?.name.orEmpty()
}
