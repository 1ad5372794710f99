// Stand-in for the Avisonet app's PHP server: one request as its handlers see it, and small helpers.
package com.example.avisonettop.stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MultipartReader
import okio.Buffer

/** A finished answer (status, content type, bytes); handlers return it or any value to be sent as JSON with 200. */
internal class Answer(val status: Int, val contentType: String, val bytes: ByteArray)

internal class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray) {
    val text: String get() = String(bytes)
}

internal class Call(private val exchange: HttpExchange) {
    val requestMethod: String = exchange.requestMethod
    val path: String = exchange.requestURI.path.trimStart('/')
    val query: Map<String, String> = parseForm(exchange.requestURI.rawQuery).mapValues { it.value.last() }
    val body: ByteArray = exchange.requestBody.readBytes()
    val sessionId: String? = exchange.requestHeaders["Cookie"].orEmpty()
        .flatMap { it.split(';') }
        .map { it.trim() }
        .firstOrNull { it.startsWith("PHPSESSID=") }
        ?.substringAfter('=')
    var session: Session? = null
    var user: Account? = null
    val me: Account get() = user!!

    fun form(): Map<String, List<String>> = parseForm(String(body))

    fun json(): JsonObject = if (body.isEmpty()) JsonObject() else JsonParser.parseString(String(body)).asJsonObject

    fun parts(): List<Part> {
        val boundary = Regex("boundary=\"?([^\";]+)").find(exchange.requestHeaders.getFirst("Content-Type").orEmpty())
            ?.groupValues?.get(1) ?: return emptyList()
        val reader = MultipartReader(Buffer().write(body), boundary)
        return generateSequence { reader.nextPart() }.map { part ->
            val disposition = part.headers["Content-Disposition"].orEmpty()
            fun param(key: String) = Regex("$key=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            Part(param("name").orEmpty(), param("filename"), part.headers["Content-Type"], part.body.readByteArray())
        }.toList()
    }

    fun setCookie(sid: String) {
        exchange.responseHeaders.add("Set-Cookie", "PHPSESSID=$sid; Path=/")
    }

    fun send(answer: Answer) {
        exchange.responseHeaders.add("Content-Type", answer.contentType)
        exchange.sendResponseHeaders(answer.status, if (answer.bytes.isEmpty()) -1 else answer.bytes.size.toLong())
        exchange.responseBody.use { it.write(answer.bytes) }
    }
}

/**
 * Unlike PHP, which turns dots and spaces in incoming field names into underscores, this keeps
 * names as sent. A malformed percent escape, which PHP copies literally, makes URLDecoder throw
 * here.
 */
internal fun parseForm(raw: String?): Map<String, List<String>> =
    raw.orEmpty().split('&').filter { it.isNotEmpty() }.map { pair ->
        val (key, value) = (pair.split('=', limit = 2) + "").take(2).map { URLDecoder.decode(it, "UTF-8") }
        key to value
    }.groupBy({ it.first }, { it.second })

internal fun Map<String, List<String>>.one(key: String): String = this[key]?.lastOrNull().orEmpty()

internal fun JsonObject.str(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

internal fun JsonObject.int(name: String): Int = str(name).toDoubleOrNull()?.toInt() ?: 0

internal fun ok(message: String?): Map<String, Any?> = mapOf("success" to true, "message" to message)

internal fun fail(error: String): Map<String, Any?> = mapOf("success" to false, "error" to error)

internal fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

/** Lower-case ASCII without accents, for slugs and accent-blind search. */
internal fun fold(text: String): String =
    Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase(Locale.ROOT)

internal fun slug(text: String): String = fold(text).replace(Regex("[^a-z0-9]+"), "-").trim('-')

internal fun secret(length: Int): String {
    val chars = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    return (1..length).map { chars.random() }.joinToString("")
}
