// Stand-in for the Avisonet app's PHP server: the records it keeps in memory and the shape of stubs/data.json.
package com.example.avisonettop.stubs

/** A mail the stand-in "sent"; kept in [StandIn.outbox]. */
data class Mail(val to: String, val subject: String, val body: String)

/** An account from register; [profile] holds the register / profile form fields (name, phone, id_country, ...). */
class Account(
    val id: Int,
    val email: String,
    var password: String,
    val profile: MutableMap<String, String>,
    var twoFactor: Boolean = false,
    var image: ByteArray? = null,
) {
    val name: String get() = profile["name"].orEmpty()
}

/** A server session behind a PHPSESSID cookie; [userId] is set once the login (and its 2FA, if any) is complete. */
internal class Session(var userId: Int?, var pendingUserId: Int? = null, var pendingCode: String? = null)

/** An ad: [fields] holds the single-valued form fields as sent (title, description, price, id_category, cf_*, ...). */
class StoredAd(val id: Int, val userId: Int, val created: String) {
    val fields = mutableMapOf<String, String>()
    var features: List<String> = emptyList()
    var serviceLocations: List<String> = emptyList()
    val images = mutableListOf<ByteArray>()
    val videos = mutableListOf<Video>()
    var status = "1"
    var hits = 0
    /** Service type of the paid promotion ("featured" or "permanent") while [promotedUntil] (epoch ms) lies ahead. */
    var promotion: String? = null
    var promotedUntil = 0L

    val title: String get() = fields["title"].orEmpty()
    val seotitle: String get() = slug(title)
    fun activePromotion(): String? = promotion?.takeIf { promotedUntil > System.currentTimeMillis() }
}

class Video(val id: Int, val fileName: String, val contentType: String, val bytes: ByteArray)

data class Like(val userId: Int, val adId: Int)

class Review(val userId: Int, val adId: Int, val rating: Int, val comment: String?, val createdAt: String)

/** A chat between the ad's owner ([sellerId]) and the user who started it ([buyerId]). */
class ChatRoom(val id: Int, val adId: Int, val adTitle: String, val sellerId: Int, val buyerId: Int) {
    val messages = mutableListOf<ChatMsg>()
    fun other(userId: Int) = if (userId == sellerId) buyerId else sellerId
}

/** [type] is "text", "image", "video" or "file"; media messages carry [mediaName] and [media]. */
class ChatMsg(
    val id: Int,
    val senderId: Int,
    val type: String,
    val text: String?,
    val mediaName: String?,
    val media: ByteArray?,
    val createdAt: String,
    var read: Boolean = false,
)

/** A visitor's conversation about an ad, found again by ad + e-mail + RUT (stored normalized: lower-case e-mail, RUT digits and K). */
class GuestThread(
    val id: Int,
    val adId: Int,
    val ownerId: Int,
    val adTitle: String,
    val name: String,
    val email: String,
    val phone: String,
    val rut: String,
) {
    val messages = mutableListOf<GuestMsg>()
    var unreadOwner = 0
}

class GuestMsg(val id: Int, val fromOwner: Boolean, val text: String, val createdAt: String)

/** A promotion order; [gateway] is set by a Flow / PayPal checkout; only [StandIn.markOrderPaid] sets [paid]. */
class Order(val id: Int, val userId: Int, val adId: Int, val serviceId: Int, val paymentMethod: String) {
    var gateway: String? = null
    var paymentEmail: String? = null
    var paid = false
}

/** A call to api/user/activity/[kind].php ("start" or "stop"). */
data class Presence(val kind: String, val userId: Int, val sessionUuid: String, val versionName: String, val versionCode: Int)

/** The app version the stand-in publishes through api/public/app/update.php. */
internal class AppUpdate(val versionCode: Int, val versionName: String, val notes: List<String>, val mandatory: Boolean, val apk: ByteArray)

internal class StandInData(
    val categories: List<Cat>,
    val locations: List<Loc>,
    val phone_dial_options: List<DialOption>,
    val services: List<Service>,
)

internal class Cat(val id_category: Int, val name: String, val id_category_parent: Int)

internal class Loc(val level: String, val id: Int, val name: String, val parent: Int)

internal class DialOption(val iso: String, val name: String, val dial_code: String)

internal class Service(
    val id_service: Int,
    val service_name: String,
    val service_type: String,
    val duration_days: Int,
    val price: String,
    val description: String,
)
