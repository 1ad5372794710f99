/*
 * Checks toUserFriendlyMessage. Gson's malformed-JSON and wrong-type errors become one fixed
 * server message, other messages are trimmed and passed through, and the fallback is used only
 * when there is no message.
 */
package com.example.avisonettop.ui.viewmodel

import org.junit.Assert.assertEquals
import org.junit.Test

class ViewModelErrorMessagesTest {
    @Test
    fun malformedJsonBecomesAServerMessageOthersPassThrough() {
        val invalid = "El servidor devolvio una respuesta invalida. Intenta nuevamente en unos segundos."
        assertEquals(
            invalid,
            IllegalStateException("Use JsonReader.setLenient(true) to accept malformed JSON at line 1 column 1")
                .toUserFriendlyMessage("fallo")
        )
        assertEquals(invalid, IllegalStateException("Expected BEGIN_OBJECT but was STRING").toUserFriendlyMessage("fallo"))
        // Surrounding spaces are trimmed from a message that is passed through.
        assertEquals("timeout", RuntimeException(" timeout ").toUserFriendlyMessage("fallo"))
        // A null message gives the fallback text.
        assertEquals("fallo", RuntimeException().toUserFriendlyMessage("fallo"))
    }
}
