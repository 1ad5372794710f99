/*
 * Turns an exception into text for the user: JSON parsing errors get a fixed Spanish retry
 * message, other non-blank messages pass through trimmed, and otherwise the caller's default is
 * returned.
 */
package com.example.avisonettop.ui.viewmodel

fun Throwable.toUserFriendlyMessage(defaultMessage: String): String {
    val raw = message?.trim().orEmpty()
    return when {
        raw.contains("Use JsonReader.setLenient(true)", ignoreCase = true) ||
            raw.contains("malformed JSON", ignoreCase = true) ||
            raw.contains("Expected BEGIN_OBJECT", ignoreCase = true) ||
            raw.contains("Expected BEGIN_ARRAY", ignoreCase = true) ->
            "El servidor devolvio una respuesta invalida. Intenta nuevamente en unos segundos."
        raw.isNotBlank() -> raw
        else -> defaultMessage
    }
}
