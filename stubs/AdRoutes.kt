// Stand-in for the Avisonet app's PHP server: ads and their media, home, detail, search, likes, reviews, promotion billing.
package com.example.avisonettop.stubs

internal fun StandIn.adRoutes() {
    post("api/user/ads/create.php") {
        val fields = form()
        adFormError(fields)?.let { return@post fail(it) }
        val ad = StoredAd(newId("ad"), me.id, now()).also { it.applyForm(fields) }
        adList += ad
        mapOf("success" to true, "message" to "Anuncio creado", "id_ad" to ad.id)
    }

    post("api/user/ads/update.php") {
        val fields = form()
        val ad = ownAd(fields.one("id_ad"), me) ?: return@post fail("Anuncio no encontrado")
        adFormError(fields)?.let { return@post fail(it) }
        ad.applyForm(fields)
        mapOf("success" to true, "message" to "Anuncio actualizado", "id_ad" to ad.id)
    }

    post("api/user/ads/delete.php") {
        val ad = ownAd(json().str("id_ad"), me) ?: return@post fail("Anuncio no encontrado")
        adList -= ad
        likeList.removeAll { it.adId == ad.id }
        ok("Anuncio eliminado")
    }

    get("api/user/ads/list.php") { adList.filter { it.userId == me.id }.sortedByDescending { it.id }.map { userAdJson(it) } }

    get("api/user/ads/get.php") { ownAd(query["id_ad"], me)?.let { adJson(it, me) } ?: status(404, fail("Anuncio no encontrado")) }

    get("api/user/ads/images.php") {
        val ad = ownAd(query["id_ad"], me) ?: return@get fail("Anuncio no encontrado")
        mapOf("success" to true, "has_images" to ad.images.size, "images" to ad.images.indices.map { i ->
            mapOf("index" to i + 1, "thumb" to "${baseUrl}uploads/ads/${ad.id}/thumb_${i + 1}.jpg", "full" to "${baseUrl}uploads/ads/${ad.id}/${i + 1}.jpg")
        })
    }

    get("api/user/ads/videos.php") {
        val ad = ownAd(query["id_ad"], me) ?: return@get fail("Anuncio no encontrado")
        mapOf("success" to true, "videos" to ad.videos.map { mapOf("id_video" to it.id, "url" to videoUrl(it)) })
    }

    for (kind in listOf("images", "videos")) post("api/user/ads/upload_$kind.php") {
        val parts = parts()
        val ad = ownAd(parts.find { it.name == "id_ad" }?.text, me) ?: return@post fail("Anuncio no encontrado")
        val files = parts.filter { it.name == "$kind[]" && it.fileName != null }
        if (files.isEmpty()) return@post fail("No se recibieron archivos")
        files.forEach { part ->
            if (kind == "images") ad.images += part.bytes
            else ad.videos += Video(newId("video"), part.fileName!!, part.contentType ?: "video/mp4", part.bytes)
        }
        ok("Archivos subidos: ${files.size}")
    }

    post("api/user/ads/delete_image.php") {
        val body = json()
        val ad = ownAd(body.str("id_ad"), me)
        val index = body.int("index")
        if (ad == null || index !in 1..ad.images.size) return@post fail("Imagen no encontrada")
        ad.images.removeAt(index - 1)
        ok("Imagen eliminada")
    }

    post("api/user/ads/delete_video.php") {
        val id = json().int("id_video")
        val ad = adList.find { ad -> ad.userId == me.id && ad.videos.any { it.id == id } } ?: return@post fail("Video no encontrado")
        ad.videos.removeAll { it.id == id }
        ok("Video eliminado")
    }

    get("api/public/ads/home.php") {
        val ads = publishedAds()
        mapOf(
            "featured" to ads.filter { it.activePromotion() == "featured" }.map { homeAdJson(it) },
            "permanent" to ads.filter { it.activePromotion() == "permanent" }.map { homeAdJson(it) },
            "free" to ads.filter { it.activePromotion() == null }.map { homeAdJson(it) },
        )
    }

    get("api/public/ads/get.php") {
        val ad = publishedAds().find { it.id.toString() == query["id"] } ?: return@get status(404, fail("Anuncio no encontrado"))
        ad.hits++
        adJson(ad, user)
    }

    get("api/public/ads/search.php") {
        val words = query["q"].orEmpty().split(Regex("\\s+")).filter { it.isNotBlank() }
        if (words.isEmpty()) return@get fail("Ingresa un termino de busqueda")
        val rows = publishedAds().filter { ad ->
            val text = fold("${ad.title} ${ad.fields["description"].orEmpty()}")
            words.all { fold(it) in text }
        }
        mapOf("success" to true, "rows" to rows.map { homeAdJson(it) }, "mode" to "like", "boolean_query" to words.joinToString(" ") { "+$it*" })
    }

    post("api/ads/toggle_like.php") {
        val ad = publishedAds().find { it.id.toString() == form().one("id_ad") } ?: return@post fail("Anuncio no encontrado")
        if (ad.userId == me.id) return@post fail("No puedes dar me gusta a tu propio anuncio")
        val like = Like(me.id, ad.id)
        val liked = if (like in likeList) !likeList.remove(like) else likeList.add(like)
        mapOf("success" to true, "liked" to liked, "likes" to likeList.count { it.adId == ad.id })
    }

    get("api/user/ads/liked.php") {
        likeList.filter { it.userId == me.id }.reversed().mapNotNull { like -> adList.find { it.id == like.adId } }.map { ad ->
            mapOf(
                "id_ad" to ad.id.toString(),
                "title" to ad.title,
                "seotitle" to ad.seotitle,
                "created" to ad.created,
                "price" to ad.fields["price"],
                "has_images" to ad.images.size.toString(),
                "city" to locationName("city", ad.fields["id_city"]),
            )
        }
    }

    post("api/reviews/create.php") {
        val body = json()
        val ad = publishedAds().find { it.id == body.int("id_ad") } ?: return@post fail("Anuncio no encontrado")
        val rating = body.int("rating")
        when {
            ad.userId == me.id -> fail("No puedes evaluar tu propio anuncio")
            reviewList.any { it.adId == ad.id && it.userId == me.id } -> fail("Ya evaluaste este anuncio")
            rating !in 1..5 -> fail("La calificacion debe estar entre 1 y 5")
            else -> {
                reviewList += Review(me.id, ad.id, rating, body.str("comment").ifBlank { null }, now())
                ok("Evaluacion guardada correctamente")
            }
        }
    }

    get("api/user/services/list.php") { mapOf("success" to true, "data" to data.services) }

    post("api/user/orders/create_promotion.php") {
        val body = json()
        val ad = ownAd(body.str("id_ad"), me) ?: return@post fail("Anuncio no encontrado")
        val service = data.services.find { it.id_service == body.int("id_service") } ?: return@post fail("Plan no encontrado")
        val method = body.str("payment_method")
        if (method !in listOf("flow", "paypal")) return@post fail("Medio de pago no soportado")
        val order = Order(newId("order"), me.id, ad.id, service.id_service, method)
        orderList += order
        mapOf("success" to true, "id_order" to order.id, "checkout_url" to "${baseUrl}checkout/$method/${order.id}")
    }

    for (gateway in listOf("flow", "paypal")) post("api/payments/$gateway/create_checkout.php") {
        val body = json()
        val order = orderList.find { it.id == body.int("id_order") && it.userId == me.id } ?: return@post fail("Orden no encontrada")
        if (order.paid) return@post fail("La orden ya esta pagada")
        order.gateway = gateway
        order.paymentEmail = body.str("payment_email").ifBlank { me.email }
        mapOf("success" to true, "message" to "Continua el pago en $gateway", "redirect_url" to "${baseUrl}checkout/$gateway/${order.id}", "pending_integration" to false)
    }
}

private fun StoredAd.applyForm(form: Map<String, List<String>>) {
    fields.putAll(form.filterKeys { !it.endsWith("[]") && it != "id_ad" }.mapValues { it.value.last() })
    features = form["cf_caracteristicas[]"].orEmpty()
    serviceLocations = form["cf_lugar_atencion[]"].orEmpty()
}

private fun StandIn.adFormError(form: Map<String, List<String>>): String? = when {
    form.one("title").isBlank() -> "El titulo es obligatorio"
    categoryName(form.one("id_category")).isEmpty() -> "Categoria invalida"
    else -> null
}

private fun StandIn.ownAd(id: String?, owner: Account): StoredAd? = adList.find { it.id.toString() == id?.trim() && it.userId == owner.id }

internal fun StandIn.publishedAds(): List<StoredAd> = adList.filter { it.status == "1" }.sortedByDescending { it.id }

private fun StandIn.videoUrl(video: Video) = "${baseUrl}uploads/videos/${video.id}/${video.fileName}"

private fun StandIn.homeAdJson(ad: StoredAd) = mapOf(
    "id_ad" to ad.id.toString(),
    "title" to ad.title,
    "seotitle" to ad.seotitle,
    "price" to ad.fields["price"],
    "created" to ad.created,
    "has_images" to ad.images.size.toString(),
    "description" to ad.fields["description"],
    "category_slug" to slug(categoryName(ad.fields["id_category"])),
)

private fun StandIn.userAdJson(ad: StoredAd) = mapOf(
    "id_ad" to ad.id.toString(),
    "title" to ad.title,
    "status" to ad.status,
    "created" to ad.created,
    "seotitle" to ad.seotitle,
    "has_images" to ad.images.size.toString(),
    "featured" to if (ad.activePromotion() != null) "1" else "0",
    "cf_tipo_publicacion" to (ad.activePromotion() ?: "free"),
    "city" to locationName("city", ad.fields["id_city"]),
    "hits" to ad.hits.toString(),
    "likes" to likeList.count { it.adId == ad.id }.toString(),
    "whatsapp_contacts" to "0",
)

/** The Ad shape: the ad's own fields, its owner, likes and reviews as [viewer] sees them, and (top level only) related ads. */
private fun StandIn.adJson(ad: StoredAd, viewer: Account?, withRelated: Boolean = true): Map<String, Any?> {
    val owner = account(ad.userId)
    val reviews = reviewList.filter { it.adId == ad.id }
    val f = ad.fields
    val stranger = viewer != null && viewer.id != ad.userId
    fun reviewJson(r: Review) = mapOf("rating" to r.rating.toString(), "user_comment" to r.comment, "created_at" to r.createdAt, "reviewer_name" to account(r.userId).name)
    return f.filterKeys { it.startsWith("cf_") } + mapOf(
        "id_ad" to ad.id.toString(),
        "title" to ad.title,
        "seotitle" to ad.seotitle,
        "price" to f["price"],
        "description" to f["description"],
        "status" to ad.status,
        "published" to ad.created,
        "created" to ad.created,
        "phone" to f["phone"],
        "address" to f["address"],
        "has_images" to ad.images.size.toString(),
        "category_slug" to slug(categoryName(f["id_category"])),
        "category" to categoryName(f["id_category"]),
        "id_category" to f["id_category"],
        "user_id" to owner.id.toString(),
        "user_email" to owner.email,
        "user_name" to owner.name,
        "user_seoname" to slug(owner.name),
        "likes" to likeList.count { it.adId == ad.id }.toString(),
        "liked_by_me" to (viewer != null && Like(viewer.id, ad.id) in likeList),
        "can_like" to stranger,
        "can_review" to (stranger && reviews.none { it.userId == viewer?.id }),
        "cf_caracteristicas" to ad.features,
        "cf_lugar_atencion" to ad.serviceLocations,
        "city" to locationName("city", f["id_city"]),
        "region_name" to locationName("region", f["id_region"]),
        "latitude" to f["latitude"],
        "longitude" to f["longitude"],
        "id_country" to f["id_country"],
        "id_region" to f["id_region"],
        "id_city" to f["id_city"],
        "id_district" to f["id_district"],
        "related" to if (withRelated) publishedAds().filter { it.id != ad.id && it.fields["id_category"] == f["id_category"] }.take(4).map { adJson(it, viewer, false) } else null,
        "videos" to ad.videos.map { mapOf("id_video" to it.id.toString(), "file" to videoUrl(it)) },
        "reviews" to reviews.map { reviewJson(it) },
        "my_review" to reviews.find { it.userId == viewer?.id }?.let { reviewJson(it) },
        "review_stats" to mapOf("avg_rating" to (reviews.map { it.rating }.average().takeUnless { it.isNaN() } ?: 0.0), "total_reviews" to reviews.size),
    )
}
