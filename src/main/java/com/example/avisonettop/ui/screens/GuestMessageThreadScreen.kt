package com.example.avisonettop.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.avisonettop.data.model.GuestMessageItem
import com.example.avisonettop.ui.viewmodel.GuestMessageThreadUiState
import com.example.avisonettop.ui.viewmodel.GuestMessageThreadViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GuestMessageThreadScreen(
    threadId: Int,
    title: String,
    onBack: () -> Unit,
    viewModel: GuestMessageThreadViewModel = viewModel()
) {
    val state = viewModel.uiState
    val replyText = rememberSaveable(init = GuestMessageThreadScreenGuestMessageThreadScreenReplyTextClosure2)

    LaunchedEffect(threadId) { viewModel.loadThread(threadId) }
    // Refresh the conversation every 5 seconds while the screen is shown
    LaunchedEffect(threadId) {
        while (isActive) {
            delay(5000)
            viewModel.refreshThreadSilently()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title, maxLines = 1) },
                navigationIcon = { BackNavigationIcon(onBack) }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            viewModel.thread?.visitorName?.let { visitor ->
                Text(
                    text = "Conversación con $visitor",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.secondary,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
            if (state is GuestMessageThreadUiState.Error) {
                Text(
                    text = state.message,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                if (state is GuestMessageThreadUiState.Loading && viewModel.messages.isEmpty()) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        content = GuestMessageThreadScreenGuestMessageThreadScreenClosure6x1x3(viewModel)
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(
                    value = replyText.value,
                    onValueChange = GuestMessageThreadScreenGuestMessageThreadScreenClosure6x1x4x1x1(replyText),
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Escribe una respuesta") }
                )
                Button(
                    onClick = GuestMessageThreadScreenGuestMessageThreadScreenClosure6x1x4x2(viewModel, threadId, replyText),
                    enabled = replyText.value.isNotBlank()
                ) {
                    Text("Enviar")
                }
            }
        }
    }
}

@Composable
fun GuestMessageBubble(message: GuestMessageItem) {
    val isOwner = message.senderType == "owner"
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = if (isOwner) Alignment.CenterEnd else Alignment.CenterStart
    ) {
        Card(
            modifier = Modifier.widthIn(max = 300.dp),
            colors = CardDefaults.cardColors(
                containerColor = if (isOwner) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
            )
        ) {
            Column(modifier = Modifier.padding(12.dp)) {
                Text(
                    text = message.senderName ?: if (isOwner) "Tú" else "Visitante",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold
                )
                Text(text = message.messageText.orEmpty(), style = MaterialTheme.typography.bodyMedium)
                message.createdAt?.let {
                    Text(
                        text = it,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.secondary
                    )
                }
            }
        }
    }
}
