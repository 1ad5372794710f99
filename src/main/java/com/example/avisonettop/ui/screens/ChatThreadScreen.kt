/*
 * Shows one chat thread from ChatThreadViewModel as a list of message bubbles, with a bottom bar
 * for attaching an image or video, editing a draft and sending. Loading is triggered per threadId.
 * The list scrolls to the newest message whenever the count changes, and an Error state is shown
 * as a snackbar and then cleared through the view model. Attachments go through the system visual
 * media picker and then to sendMedia with the picked URI. ChatMessageBubble lays out one message,
 * aligning and coloring it by whether it is the user's own.
 */
package com.example.avisonettop.ui.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.avisonettop.data.model.ChatMessage
import com.example.avisonettop.ui.viewmodel.ChatThreadUiState
import com.example.avisonettop.ui.viewmodel.ChatThreadViewModel

/**
 * The default viewModel() comes from the current ViewModelStoreOwner; title is shown as passed in
 * and is not refreshed from the loaded thread.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatThreadScreen(
    threadId: Int,
    title: String,
    onBack: () -> Unit,
    viewModel: ChatThreadViewModel = viewModel()
) {
    val context = LocalContext.current
    val uiState = viewModel.uiState
    val messages = viewModel.messages
    val snackbarHostState = remember { SnackbarHostState() }
    val listState = rememberLazyListState()
    // The picker returns null when the user cancels, so only a chosen URI reaches sendMedia,
    // together with the context.
    val mediaPicker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) viewModel.sendMedia(context, uri)
    }

    // Loads once per threadId; a new id on the same screen loads again.
    LaunchedEffect(threadId) { viewModel.loadThread(threadId) }
    // Keyed on the count, not the list. Growing from 10 to 11 messages scrolls to index 10, while
    // a change that keeps the count does not scroll.
    LaunchedEffect(messages.size) {
        if (messages.isNotEmpty()) listState.animateScrollToItem(messages.lastIndex)
    }
    // Runs whenever uiState changes, but only an Error shows a snackbar. clearError is called
    // after that snackbar is dismissed or times out, so each error is reported once.
    LaunchedEffect(uiState) {
        if (uiState is ChatThreadUiState.Error) {
            snackbarHostState.showSnackbar(uiState.message)
            viewModel.clearError()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title, maxLines = 1) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        bottomBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Opens the system picker limited to images and videos.
                IconButton(
                    onClick = {
                        mediaPicker.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
                        )
                    }
                ) {
                    Icon(imageVector = Icons.Filled.Add, contentDescription = "Adjuntar")
                }
                // The draft is read and written straight on the view model; sendMessage takes no
                // arguments, so it works from the view model's own state.
                OutlinedTextField(
                    value = viewModel.draftMessage,
                    onValueChange = { viewModel.draftMessage = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Escribe un mensaje") },
                    maxLines = 4
                )
                IconButton(onClick = { viewModel.sendMessage() }) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = "Enviar")
                }
            }
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // The spinner replaces the list only while loading with no messages yet; a reload with
            // messages already on screen keeps them visible.
            if (uiState is ChatThreadUiState.Loading && messages.isEmpty()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keys on idMessage so bubbles keep their identity as items are added; ids
                    // must be unique in the list, since LazyColumn rejects duplicate keys.
                    items(messages, key = { it.idMessage }) { message ->
                        ChatMessageBubble(message)
                    }
                }
            }
        }
    }
}

/**
 * Lays out one message as a card with an optional sender label, media, text and time, stacked in
 * that order.
 */
@Composable
private fun ChatMessageBubble(message: ChatMessage) {
    val mediaUrl = message.resolvedMediaUrl()

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = if (message.isMine) Arrangement.End else Arrangement.Start
    ) {
        Card(
            modifier = Modifier.widthIn(max = 280.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (message.isMine) {
                    MaterialTheme.colorScheme.primaryContainer
                } else {
                    MaterialTheme.colorScheme.surfaceVariant
                }
            )
        ) {
            Column(modifier = Modifier.padding(10.dp)) {
                // Only other people's messages carry a name label, and only when the name is not
                // blank.
                if (!message.isMine && !message.name.isNullOrBlank()) {
                    Text(
                        text = message.name,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.secondary
                    )
                }
                // A video is shown as a text line holding its URL; any other message with a media
                // URL is loaded as a 220 dp cropped image.
                if (mediaUrl != null && message.messageType == "video") {
                    Text(text = "Video: $mediaUrl", style = MaterialTheme.typography.bodySmall)
                } else if (mediaUrl != null) {
                    AsyncImage(
                        model = mediaUrl,
                        contentDescription = null,
                        modifier = Modifier.size(220.dp),
                        contentScale = ContentScale.Crop
                    )
                }
                // The ciphertext field is shown verbatim as the message body when it is not blank.
                if (!message.ciphertext.isNullOrBlank()) {
                    Text(text = message.ciphertext)
                }
                // createdAt is shown as received, with no formatting.
                message.createdAt?.let {
                    Text(text = it, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}
