package com.example.avisonettop.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Badge
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.avisonettop.data.model.GuestMessageThreadSummary
import com.example.avisonettop.ui.viewmodel.GuestMessagesUiState
import com.example.avisonettop.ui.viewmodel.GuestMessagesViewModel
import kotlinx.coroutines.delay

@Composable
fun GuestMessagesScreen(
    contentPadding: PaddingValues,
    onOpenThread: (threadId: Int, title: String) -> Unit,
    viewModel: GuestMessagesViewModel = viewModel()
) {
    val state = viewModel.uiState

    LaunchedEffect(Unit) { viewModel.loadThreads() }
    // Refresh the thread list every 10 seconds while the screen is shown
    LaunchedEffect(Unit) {
        while (true) {
            delay(10000)
            viewModel.refreshThreadsSilently()
        }
    }

    when (state) {
        is GuestMessagesUiState.Loading -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }

        is GuestMessagesUiState.Error -> {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(text = state.message, color = MaterialTheme.colorScheme.error)
            }
        }

        is GuestMessagesUiState.Success -> {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = contentPadding,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                item {
                    Text(
                        text = "Mis Mensajes (como anfitrión)",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(16.dp)
                    )
                }

                items(state.threads.size) { index ->
                    val thread = state.threads[index]
                    GuestThreadCard(summary = thread, onClick = { onOpenThread(thread.id, thread.adTitleSnapshot ?: "Anuncio") })
                }

                if (state.threads.isEmpty()) {
                    item { Text("Aún no tienes mensajes.", modifier = Modifier.padding(16.dp)) }
                }
            }
        }
    }
}

@Composable
private fun GuestThreadCard(
    summary: GuestMessageThreadSummary,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .clickable(onClick = onClick)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(imageVector = Icons.Default.Person, contentDescription = null)
            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                Text(text = summary.visitorName ?: "Visitante", fontWeight = FontWeight.Bold)
                Text(text = summary.adTitleSnapshot ?: "Anuncio", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.secondary)
                Text(text = summary.lastMessage ?: "Sin mensajes", maxLines = 1, style = MaterialTheme.typography.bodyMedium)
            }
            Column(horizontalAlignment = Alignment.End) {
                Icon(imageVector = Icons.Default.Email, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                if (summary.unreadOwner > 0) {
                    Spacer(Modifier.height(8.dp))
                    Badge { Text(text = summary.unreadOwner.toString()) }
                }
            }
        }
    }
}
