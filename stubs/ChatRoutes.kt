// Stand-in for the Avisonet app's PHP server: chats between users and guest messages from visitors.
package com.example.avisonettop.stubs

internal fun StandIn.chatRoutes() {
    post("api/chat/start.php") {
        val ad = publishedAds().find { it.id.toString() == form().one("id_ad") } ?: return@post fail("Anuncio no encontrado")
        if (ad.userId == me.id) return@post fail("No puedes iniciar un chat con tu propio anuncio")
        val room = chatList.find { it.adId == ad.id && it.buyerId == me.id }
            ?: ChatRoom(newId("thread"), ad.id, ad.title, ad.userId, me.id).also { chatList += it }
        mapOf("success" to true, "id_thread" to room.id)
    }

    get("api/chat/list_threads.php") {
        chatList.filter { me.id == it.sellerId || me.id == it.buyerId }
            .sortedByDescending { it.messages.lastOrNull()?.id ?: 0 }
            .map { room ->
                val other = account(room.other(me.id))
                val last = room.messages.lastOrNull()
                mapOf(
                    "id_thread" to room.id,
                    "id_user" to other.id,
                    "title" to room.adTitle,
                    "name" to other.name,
                    "has_image" to if (other.image != null) "1" else "0",
                    "last_message" to last?.let { it.text ?: "[${it.type}]" },
                    "last_message_at" to last?.createdAt,
                    "unread" to room.messages.count { it.senderId != me.id && !it.read },
                )
            }
    }

    get("api/chat/get_messages.php") {
        val room = myRoom(query["thread"], me) ?: return@get fail("Conversacion no encontrada")
        val before = query["before"]?.toIntOrNull()
        val older = room.messages.filter { before == null || it.id < before }
        val page = older.takeLast(query["limit"]?.toIntOrNull() ?: 30)
        mapOf("success" to true, "messages" to page.map { messageJson(it, me) }, "has_more" to (older.size > page.size))
    }

    get("api/chat/get_new_messages.php") {
        val room = myRoom(query["thread"], me) ?: return@get status(404, fail("Conversacion no encontrada"))
        val last = query["last"]?.toIntOrNull() ?: 0
        room.messages.filter { it.id > last }.map { messageJson(it, me) }
    }

    post("api/chat/send.php") {
        val body = json()
        val room = myRoom(body.str("id_thread"), me) ?: return@post fail("Conversacion no encontrada")
        val text = body.str("message").trim()
        if (text.isEmpty()) return@post fail("El mensaje esta vacio")
        room.messages += ChatMsg(newId("message"), me.id, "text", text, null, null, now())
        ok("Mensaje enviado")
    }

    post("api/chat/send_media.php") {
        val parts = parts()
        val room = myRoom(parts.find { it.name == "id_thread" }?.text, me) ?: return@post fail("Conversacion no encontrada")
        val media = parts.find { it.name == "media" && it.fileName != null } ?: return@post fail("No se recibio el archivo")
        val type = media.contentType.orEmpty().let { if (it.startsWith("image/")) "image" else if (it.startsWith("video/")) "video" else "file" }
        room.messages += ChatMsg(newId("message"), me.id, type, null, media.fileName, media.bytes, now())
        ok("Archivo enviado")
    }

    post("api/public/guest_messages/send.php") {
        val body = json()
        val ad = publishedAds().find { it.id == body.int("id_ad") } ?: return@post fail("Anuncio no encontrado")
        val name = body.str("name").trim()
        val email = body.str("email").trim().lowercase()
        val rut = normalizeRut(body.str("rut"))
        val text = body.str("message").trim()
        if (body.str("privacy_accepted") != "true") return@post fail("Debes aceptar la politica de privacidad")
        if (name.isEmpty() || email.isEmpty() || rut.isEmpty() || text.isEmpty()) return@post fail("Completa nombre, correo, RUT y mensaje")
        val thread = guestList.find { it.adId == ad.id && it.email == email && it.rut == rut }
            ?: GuestThread(newId("guest_thread"), ad.id, ad.userId, ad.title, name, email, body.str("phone"), rut).also { guestList += it }
        thread.messages += GuestMsg(newId("guest_message"), false, text, now())
        thread.unreadOwner++
        guestJson(thread) + ("message" to "Mensaje enviado")
    }

    post("api/public/guest_messages/thread.php") {
        val body = json()
        guestList.find { it.adId == body.int("id_ad") && it.email == body.str("email").trim().lowercase() && it.rut == normalizeRut(body.str("rut")) }
            ?.let { guestJson(it) } ?: fail("No encontramos una conversacion con esos datos")
    }

    get("api/user/guest_messages/list.php") {
        guestList.filter { it.ownerId == me.id }.sortedByDescending { it.messages.last().id }.map { thread ->
            mapOf(
                "id_thread" to thread.id,
                "ad_title_snapshot" to thread.adTitle,
                "visitor_name" to thread.name,
                "last_message" to thread.messages.last().text,
                "unread_owner" to thread.unreadOwner,
            )
        }
    }

    get("api/user/guest_messages/thread.php") {
        val thread = guestList.find { it.id.toString() == query["thread"] && it.ownerId == me.id } ?: return@get fail("Conversacion no encontrada")
        thread.unreadOwner = 0
        guestJson(thread)
    }

    post("api/user/guest_messages/reply.php") {
        val body = json()
        val thread = guestList.find { it.id == body.int("id_thread") && it.ownerId == me.id } ?: return@post fail("Conversacion no encontrada")
        val text = body.str("message").trim()
        if (text.isEmpty()) return@post fail("El mensaje esta vacio")
        thread.messages += GuestMsg(newId("guest_message"), true, text, now())
        mail(thread.email, "Respuesta a tu consulta: ${thread.adTitle}", "${me.name} respondio:\n$text")
        guestJson(thread) + ("message" to "Respuesta enviada")
    }
}

private fun StandIn.myRoom(id: String?, user: Account): ChatRoom? =
    chatList.find { it.id.toString() == id?.trim() && (user.id == it.sellerId || user.id == it.buyerId) }

/** The ChatMessage shape; reading a message marks it read for its receiver. */
private fun StandIn.messageJson(message: ChatMsg, viewer: Account): Map<String, Any?> {
    if (message.senderId != viewer.id) message.read = true
    return mapOf(
        "id_message" to message.id,
        "message_type" to message.type,
        "ciphertext" to message.text,
        "media_path" to message.mediaName?.let { "${baseUrl}uploads/chat/${message.id}/$it" },
        "created_at" to message.createdAt,
        "name" to account(message.senderId).name,
        "is_me" to if (message.senderId == viewer.id) 1 else 0,
    )
}

private fun normalizeRut(rut: String) = rut.filter { it.isLetterOrDigit() }.uppercase()

private fun StandIn.guestJson(thread: GuestThread): Map<String, Any?> = mapOf(
    "success" to true,
    "thread" to mapOf("id_thread" to thread.id, "ad_title_snapshot" to thread.adTitle, "visitor_name" to thread.name),
    "messages" to thread.messages.map { m ->
        mapOf(
            "id_message" to m.id,
            "sender_type" to if (m.fromOwner) "owner" else "guest",
            "sender_name" to if (m.fromOwner) account(thread.ownerId).name else thread.name,
            "sender_email" to if (m.fromOwner) null else thread.email,
            "sender_phone" to if (m.fromOwner) null else thread.phone,
            "sender_rut" to if (m.fromOwner) null else thread.rut,
            "message_text" to m.text,
            "created_at" to m.createdAt,
        )
    },
)
