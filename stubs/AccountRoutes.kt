// Stand-in for the Avisonet app's PHP server: accounts, sessions, profile, categories, locations, app update, presence.
package com.example.avisonettop.stubs

internal fun StandIn.accountRoutes() {
    post("api/auth/register.php") {
        val fields = form().mapValues { it.value.last() }
        val email = fields["email"].orEmpty().trim().lowercase()
        when {
            fields["name"].isNullOrBlank() || email.isBlank() -> fail("Completa nombre y correo")
            fields["accept_terms"] != "1" -> fail("Debes aceptar las condiciones del registro")
            accountList.any { it.email == email } -> fail("Ya existe una cuenta con ese correo")
            else -> {
                val password = secret(10)
                accountList += Account(newId("user"), email, password, fields.toMutableMap())
                mail(email, "Activa tu cuenta de Avisonet", "Hola ${fields["name"]}, tu cuenta fue creada.\nTu contrasena: $password")
                ok("Cuenta creada. Revisa tu correo para activarla.")
            }
        }
    }

    post("api/auth/forgot_password.php") {
        val account = accountList.find { it.email == form().one("email").trim().lowercase() }
            ?: return@post fail("No existe una cuenta con ese correo")
        account.password = secret(10)
        mail(account.email, "Restablece tu contrasena de Avisonet", "Hola ${account.name}, tu nueva contrasena: ${account.password}")
        ok("Te enviamos un correo con instrucciones.")
    }

    post("api/auth/login.php") {
        val body = json()
        val account = accountList.find { it.email == body.str("email").trim().lowercase() }
        if (account == null || account.password != body.str("password")) return@post fail("Correo o contrasena incorrectos")
        val sid = secret(26)
        setCookie(sid)
        if (account.twoFactor) {
            val code = (100000..999999).random().toString()
            sessions[sid] = Session(null, account.id, code)
            mail(account.email, "Codigo de verificacion de Avisonet", "Tu codigo de verificacion: $code")
            mapOf("success" to false, "require_2fa" to true, "message" to "Te enviamos un codigo a tu correo")
        } else {
            sessions[sid] = Session(account.id)
            mapOf("success" to true, "terms_accepted" to "1")
        }
    }

    post("api/auth/verify_2fa.php") {
        val pending = session?.takeIf { it.pendingUserId != null } ?: return@post fail("No hay una verificacion pendiente")
        if (json().str("code").trim() != pending.pendingCode) return@post fail("Codigo incorrecto")
        pending.userId = pending.pendingUserId
        pending.pendingUserId = null
        pending.pendingCode = null
        mapOf("success" to true, "terms_accepted" to "1")
    }

    post("api/auth/auto_login.php") {
        if (user == null) status(401, fail("Sesion no valida")) else mapOf("success" to true, "restored" to true, "terms_accepted" to "1")
    }

    post("api/auth/logout.php") {
        sessionId?.let { sessions.remove(it) }
        ok("Sesion cerrada")
    }

    get("api/user/profile/get.php") {
        mapOf("success" to true, "profile" to profileJson(me), "phone_dial_options" to data.phone_dial_options)
    }

    post("api/user/profile/update.php") {
        val parts = parts()
        val fields = parts.filter { it.fileName == null }.associate { it.name to it.text }
        if (fields["name"].isNullOrBlank()) return@post fail("El nombre es obligatorio")
        me.profile.putAll(fields - "email")
        parts.find { it.name == "image" && it.fileName != null }?.let { me.image = it.bytes }
        mapOf("success" to true)
    }

    post("api/user/profile/delete_image.php") {
        me.image = null
        mapOf("success" to true)
    }

    get("api/categories/list.php") { data.categories }

    get("api/locations/options.php") {
        val parentParam = mapOf("country" to null, "region" to "id_country", "city" to "id_region", "district" to "id_city")
        val level = query["level"].orEmpty()
        val param = parentParam[level]
        val parent = param?.let { query[it]?.toIntOrNull() }
        when {
            level !in parentParam -> mapOf("success" to false, "data" to emptyList<Any>(), "error" to "Nivel invalido")
            param != null && parent == null -> mapOf("success" to false, "data" to emptyList<Any>(), "error" to "Falta $param")
            else -> mapOf("success" to true, "data" to data.locations
                .filter { it.level == level && (parent == null || it.parent == parent) }
                .map { mapOf("id" to it.id, "name" to it.name) })
        }
    }

    get("api/public/app/update.php") {
        mapOf(
            "success" to true,
            "version_code" to update.versionCode,
            "version_name" to update.versionName,
            "apk_url" to "${baseUrl}downloads/avisonet-${update.versionCode}.apk",
            "mandatory" to update.mandatory,
            "release_notes" to update.notes,
        )
    }

    for (kind in listOf("start", "stop")) post("api/user/activity/$kind.php") {
        val body = json()
        presenceList += Presence(kind, me.id, body.str("app_session_uuid"), body.str("app_version_name"), body.int("app_version_code"))
        mapOf("success" to true)
    }
}

internal fun StandIn.profileJson(account: Account): Map<String, Any?> {
    val p = account.profile
    fun id(key: String) = p[key]?.toIntOrNull() ?: 0
    return mapOf(
        "id_user" to account.id,
        "name" to account.name,
        "email" to account.email,
        "phone" to p["phone"].orEmpty(),
        "country_code" to p["country_code"].orEmpty(),
        "id_country" to id("id_country"),
        "id_region" to id("id_region"),
        "id_city" to id("id_city"),
        "id_district" to id("id_district"),
        "location_country_name" to locationName("country", p["id_country"]),
        "region_name" to locationName("region", p["id_region"]),
        "city" to locationName("city", p["id_city"]),
        "district_name" to locationName("district", p["id_district"]),
        "address" to p["address"].orEmpty(),
        "description" to p["description"].orEmpty(),
        "has_image" to if (account.image != null) 1 else 0,
        "user_type" to (p["user_type"] ?: "person"),
        "profile_image_url" to account.image?.let { "${baseUrl}uploads/users/${account.id}.jpg" },
    )
}
