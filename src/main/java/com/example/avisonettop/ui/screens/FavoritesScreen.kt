/*
 * Lists the ads the user liked, from FavoritesViewModel, with loading, error-with-retry, empty and
 * list states, and per-item actions to open the ad, start a chat or remove the like.
 * FavoritesScreen loads on entry and watches two view-model signals. A successful chat start
 * navigates through onOpenChat with the title held in pendingMessageAdTitle, and an action error
 * is shown once as a snackbar and then cleared. FavoritesList and FavoriteItem hold no state and
 * turn taps into calls on the handlers passed down; FavoriteItem parses the ad id to an Int that
 * may be null.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.avisonettop.data.model.FavoriteAd
import com.example.avisonettop.ui.viewmodel.FavoritesUiState
import com.example.avisonettop.ui.viewmodel.FavoritesViewModel

/**
 * contentPadding is supplied by the caller, and the default viewModel() comes from the current
 * ViewModelStoreOwner.
 */
@Composable
fun FavoritesScreen(
    contentPadding: PaddingValues,
    onOpenAd: (Int) -> Unit,
    onOpenChat: (threadId: Int, title: String) -> Unit,
    viewModel: FavoritesViewModel = viewModel()
) {
    // Local copies so the when below can smart-cast state to each subtype.
    val state = viewModel.uiState
    val chatState = viewModel.chatState
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so the list loads each time this screen enters composition and not on later
    // recompositions.
    LaunchedEffect(Unit) { viewModel.loadFavorites() }

    // Only a success carrying a thread id is consumed. It opens the chat with the title kept in
    // pendingMessageAdTitle, or "Chat" when that is null, and then clears the state; any other
    // value is left unchanged.
    LaunchedEffect(chatState) {
        val idThread = chatState?.idThread
        if (chatState?.success == true && idThread != null) {
            onOpenChat(idThread, viewModel.pendingMessageAdTitle ?: "Chat")
            viewModel.clearChatState()
        }
    }

    // Keyed on the error text. Clearing after the snackbar resets it to null, so the same text
    // posted again later shows again.
    LaunchedEffect(viewModel.actionError) {
        val error = viewModel.actionError ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(error)
        viewModel.clearActionError()
    }

    // There is no Scaffold here, so the snackbar host shares this Box with the content, and the
    // caller's padding is applied once for both.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
    ) {
        when (state) {
            is FavoritesUiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            is FavoritesUiState.Error -> Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = state.message, color = MaterialTheme.colorScheme.error)
                Spacer(modifier = Modifier.height(12.dp))
                Button(onClick = { viewModel.loadFavorites() }) { Text("Reintentar") }
            }
            is FavoritesUiState.Success -> if (state.ads.isEmpty()) {
                Text(
                    text = "Aún no tienes anuncios en Me gusta.",
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.secondary
                )
            } else {
                // Chat start and like removal receive the whole FavoriteAd, not just its id.
                FavoritesList(
                    ads = state.ads,
                    onOpenAd = onOpenAd,
                    onMessageClick = { viewModel.startChat(it) },
                    onUnlikeClick = { viewModel.removeLike(it) }
                )
            }
        }
        // Placed after the content so it draws over the list, anchored at the bottom.
        SnackbarHost(
            hostState = snackbarHostState,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(16.dp)
        )
    }
}

@Composable
fun FavoritesList(
    ads: List<FavoriteAd>,
    onOpenAd: (Int) -> Unit,
    onMessageClick: (FavoriteAd) -> Unit,
    onUnlikeClick: (FavoriteAd) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Items are addressed by index without keys, so anything remembered inside an item follows
        // its position. Each slot is built by
        // FavoritesScreenFavoritesListInvokeInlinedItemsDefaultClosure1x4 from the list, the index
        // and the same three callbacks.
        items(
            count = ads.size,
            itemContent = { FavoritesScreenFavoritesListInvokeInlinedItemsDefaultClosure1x4(ads, onOpenAd, onMessageClick, onUnlikeClick)(this, it) }
        )
    }
}

/**
 * Draws one liked ad and only forwards taps to the handlers it is given.
 */
@Composable
fun FavoriteItem(
    ad: FavoriteAd,
    onOpenAd: (Int) -> Unit,
    onMessageClick: (FavoriteAd) -> Unit,
    onUnlikeClick: (FavoriteAd) -> Unit
) {
    // Parsed once and shared by both open-ad handlers: "42" gives 42, and a missing or non-numeric
    // id gives null.
    val adId = ad.id?.toIntOrNull()
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column {
            // Tapping the image and the Ver aviso button both build their handler from the same
            // adId and onOpenAd.
            AsyncImage(
                model = ad.imageUrls.firstOrNull(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .clickable(onClick = FavoritesScreenFavoriteItemClosure1x1x1x1x1(adId, onOpenAd))
            )
            Column(modifier = Modifier.padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = ad.title,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        maxLines = 2,
                        modifier = Modifier.weight(1f)
                    )
                    // The heart is always drawn filled here; tapping it forwards this ad to
                    // onUnlikeClick.
                    IconButton(onClick = FavoritesScreenFavoriteItemClosure1x1x3x1(onUnlikeClick, ad)) {
                        Icon(Icons.Default.Favorite, contentDescription = "Quitar de Me gusta", tint = Color.Red)
                    }
                }
                Text(
                    text = ad.formattedPrice,
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
                // The city line is skipped when the city is null or blank.
                ad.city?.takeIf { it.isNotBlank() }?.let {
                    Text(text = it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.secondary)
                }
                Spacer(modifier = Modifier.height(12.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(
                        onClick = FavoritesScreenFavoriteItemClosure1x1x2x1x1(adId, onOpenAd),
                        modifier = Modifier.weight(1f)
                    ) {
                        Text("Ver aviso")
                    }
                    // Forwards the ad to onMessageClick. In FavoritesScreen that starts a chat
                    // whose result comes back through the chatState effect.
                    Button(
                        onClick = FavoritesScreenFavoriteItemClosure1x1x2x2x1(onMessageClick, ad),
                        modifier = Modifier.weight(1f)
                    ) {
                        Text("Enviar mensaje")
                    }
                }
            }
        }
    }
}
