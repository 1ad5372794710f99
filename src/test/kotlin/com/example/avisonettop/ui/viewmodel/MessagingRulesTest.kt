/*
 * Runs ChatThreadViewModel and GuestContactViewModel against chats held by the test server. Each
 * test idles the Robolectric main looper while sleeping in real time, so network answers can
 * arrive between looper runs. idleFor then advances the looper clock to fire delayed polls. The
 * assertions check that the send, the refresh and the poll together never duplicate a message, and
 * that a poll for a thread left behind does not write into the thread now shown.
 */
package com.example.avisonettop.ui.viewmodel

import android.os.Looper
import com.example.avisonettop.AppTest
import com.example.avisonettop.TestBackend
import com.example.avisonettop.startChat
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MessagingRulesTest : AppTest() {
    /**
     * Fails with "timed out" if done() stays false for 10 s of real time.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun thePollingMergeKeepsEachMessageOnce() {
        val ad = TestBackend.newAccount("Hugo").login().createAd("Arriendo de cabaña en Pucón")
        val buyer = TestBackend.newAccount("Ines").login()
        // The thread id is read straight out of the raw JSON that the start call returns.
        val thread = Regex("\"id_thread\":(\\d+)").find(buyer.post("api/chat/start.php", "id_ad" to "$ad"))!!.groupValues[1].toInt()
        // A lambda, so each call reads the server's chat as it is at that moment.
        val room = { standIn.chats.first { it.id == thread } }
        loggedInAs(buyer)
        val viewModel = ChatThreadViewModel()
        viewModel.loadThread(thread)
        idleUntil { viewModel.uiState == ChatThreadUiState.Idle }

        // the poll started before the answer to the send came back asks for messages after none: it gets the sent one,
        // which the refresh after sending also brings
        viewModel.draftMessage = "¿Está disponible en febrero?"
        viewModel.sendMessage()
        idleUntil { room().messages.isNotEmpty() }
        // Each round gives pending network calls 300 ms of real time, then moves the looper clock
        // 5 s ahead to run any delayed polls. Two rounds cover one poll that starts during
        // another.
        repeat(2) {
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        }
        idleUntil { viewModel.messages.isNotEmpty() }
        // The server's ids and the shown ids must match one for one and in order, so no message
        // appears twice.
        assertEquals(room().messages.map { it.id }, viewModel.messages.map { it.idMessage })
    }

    @Test
    fun aThreadLeftForAnotherKeepsItsMessagesToItself() {
        val seller = TestBackend.newAccount("Rosa").login()
        val buyer = TestBackend.newAccount("Tomas").login()
        // The buyer opens one thread per ad, both with the same seller.
        val (guitar, piano) = listOf("Clases de guitarra", "Clases de piano").map { buyer.startChat(seller.createAd(it)) }
        loggedInAs(buyer)
        val viewModel = ChatThreadViewModel()
        viewModel.loadThread(guitar)
        idleUntil { viewModel.uiState == ChatThreadUiState.Idle }
        viewModel.draftMessage = "¿Tiene horario los sábados?"
        viewModel.sendMessage()
        idleUntil { viewModel.messages.isNotEmpty() }

        // the guitar thread's poller wakes once the piano thread is open
        viewModel.loadThread(piano)
        // Opening the piano thread must also empty the message list.
        idleUntil { viewModel.uiState == ChatThreadUiState.Idle && viewModel.messages.isEmpty() }
        repeat(2) {
            Thread.sleep(300)
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        }
        // Extra idle rounds let a late result from the guitar poll land before the check.
        repeat(20) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(viewModel.messages.isEmpty())
    }

    @Test
    fun aGuestLookupWithUnknownEmailAndRutShowsTheStandInsError() {
        val ad = TestBackend.newAccount("Julia").login().createAd("Clases de yoga a domicilio")
        val viewModel = GuestContactViewModel()
        // The arguments are the ad id, an email that no account uses, and a RUT that FormRulesTest
        // accepts.
        viewModel.loadThread(ad, "nadie@example.cl", "12.345.678-5")
        idleUntil { viewModel.lookupState != null }
        assertFalse(viewModel.lookupState!!.success)
        assertEquals("No encontramos una conversacion con esos datos", viewModel.lookupState!!.error)
    }
}
