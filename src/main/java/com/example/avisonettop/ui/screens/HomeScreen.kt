/*
 * Shows the home feed of ads from a view model's UI state. HomeScreen asks for ads when it enters
 * composition, then shows a spinner, an error with a retry button, or the feed. HomeContent builds
 * one lazy list that starts with the search card. Below it come either the search results, when a
 * query is set, or the featured, permanent and free sections, each only when it has ads. The
 * search text lives in the view model and is written back on each keystroke, while searching and
 * clearing are passed to it. HomeAdItem draws each ad and reports a click with the ad's numeric
 * id.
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
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.avisonettop.data.model.HomeAd
import com.example.avisonettop.ui.common.HtmlText
import com.example.avisonettop.ui.viewmodel.HomeUiState
import com.example.avisonettop.ui.viewmodel.HomeViewModel

@Composable
fun HomeScreen(
    contentPadding: PaddingValues,
    onAdClick: (Int) -> Unit,
    viewModel: HomeViewModel = viewModel()
) {
    // State is read into a local val so the when below can smart-cast it to Success or Error and
    // reach their fields.
    val state = viewModel.uiState
    // With a Unit key this runs once each time HomeScreen enters composition, not on
    // recomposition; leaving and re-entering composition calls getAds again.
    LaunchedEffect(Unit) {
        viewModel.getAds()
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(contentPadding)
    ) {
        when (state) {
            is HomeUiState.Success -> HomeContent(
                state = state,
                searchInput = viewModel.searchInput,
                onSearchInputChange = { viewModel.searchInput = it },
                onSearch = { viewModel.searchAds() },
                onClear = { viewModel.clearSearch() },
                onAdClick = onAdClick
            )
            is HomeUiState.Loading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
            is HomeUiState.Error -> Column(
                modifier = Modifier.align(Alignment.Center),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = state.message, color = MaterialTheme.colorScheme.error)
                Spacer(modifier = Modifier.height(12.dp))
                // Retry calls the same getAds used on first load; this composable does not reset
                // the state first.
                Button(onClick = { viewModel.getAds() }) { Text("Reintentar") }
            }
        }
    }
}

@Composable
private fun HomeContent(
    state: HomeUiState.Success,
    searchInput: String,
    onSearchInputChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClear: () -> Unit,
    onAdClick: (Int) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp)
    ) {
        // The search card is always the first item, so it stays at the top in both search and
        // browse modes.
        item { SearchCard(searchInput, onSearchInputChange, onSearch, onClear) }

        // The mode follows state.searchQuery, not the typed searchInput, so typing alone does not
        // switch the list until the view model sets a query.
        if (state.searchQuery.isNotBlank()) {
            item { SearchSummary(state) }
            when {
                // Loading is checked before emptiness, so a search in progress with an empty list
                // shows "Buscando..." rather than the no-results message.
                state.searchMode == "loading" -> item {
                    Text("Buscando...", color = MaterialTheme.colorScheme.secondary)
                }
                // Results fall through to the else branch only when the mode is not loading and
                // the list has at least one ad.
                state.searchResults.isEmpty() -> item {
                    Text("No se encontraron resultados", color = MaterialTheme.colorScheme.secondary)
                }
                else -> items(state.searchResults.size) { index ->
                    HomeAdItem(state.searchResults[index], onAdClick)
                }
            }
        } else {
            // Each header and its items are emitted only for a non-empty list; if all three lists
            // are empty, the list holds just the search card.
            if (state.featured.isNotEmpty()) {
                item { SectionTitle("Destacados") }
                // Items are counted by index with no keys, so list position acts as each item's
                // identity.
                items(state.featured.size) { index ->
                    HomeAdItem(state.featured[index], onAdClick)
                }
            }
            if (state.permanent.isNotEmpty()) {
                item { SectionTitle("Más avisos") }
                items(state.permanent.size) { index ->
                    HomeAdItem(state.permanent[index], onAdClick)
                }
            }
            if (state.free.isNotEmpty()) {
                item { SectionTitle("Avisos Gratis") }
                items(state.free.size) { index ->
                    HomeAdItem(state.free[index], onAdClick)
                }
            }
        }
    }
}

@Composable
internal fun SearchCard(
    searchInput: String,
    onSearchInputChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClear: () -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 3.dp)
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Buscar publicaciones", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(
                value = searchInput,
                onValueChange = onSearchInputChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Buscar por palabra clave") },
                singleLine = true
            )
            // This hint only displays text; nothing here reads or checks the query syntax it
            // describes.
            Text(
                "Soporta frases entre comillas, + para obligar, - para excluir, OR y prefijos como tecnico*.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.secondary
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both buttons use weight 1f, so they split the row width equally.
                Button(onClick = onSearch, modifier = Modifier.weight(1f)) { Text("Buscar") }
                OutlinedButton(onClick = onClear, modifier = Modifier.weight(1f)) { Text("Limpiar") }
            }
        }
    }
}

@Composable
internal fun SearchSummary(state: HomeUiState.Success) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(
            "Resultados para \"${state.searchQuery}\"",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        // Any mode other than the three listed gives an empty hint.
        val modeHint = when (state.searchMode) {
            "fulltext" -> "Ordenados por relevancia."
            "like" -> "Coincidencias literales."
            "loading" -> "Buscando..."
            else -> ""
        }
        // Trim drops the trailing space when the hint is empty. For example, 0 results with an
        // unknown mode gives "0 resultados encontrados.".
        Text(
            "${state.searchResults.size} resultados encontrados. $modeHint".trim(),
            color = MaterialTheme.colorScheme.secondary
        )
        // The parsed query line appears only when booleanQuery has non-blank text.
        if (state.booleanQuery.isNotBlank()) {
            Text(
                "Consulta: ${state.booleanQuery}",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.secondary
            )
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
}

@Composable
internal fun HomeAdItem(ad: HomeAd, onAdClick: (Int) -> Unit) {
    // The id is a nullable string. "42" becomes 42 and is passed to onAdClick, while null or a
    // non-numeric id like "abc" gives null and leaves the card unclickable.
    val adId = ad.id?.toIntOrNull()
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = adId != null) { adId?.let(onAdClick) },
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(verticalArrangement = Arrangement.Top) {
            // Only the first image URL is used. With no images, the model passed to AsyncImage is
            // null.
            AsyncImage(
                model = ad.getImageUrls().firstOrNull(),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
            )
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // The title is capped at two lines.
                Text(ad.title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, maxLines = 2)
                // A null or blank description skips both the spacer and the text, so the title
                // sits directly above the price spacing.
                ad.description?.takeIf { it.isNotBlank() }?.let {
                    Spacer(modifier = Modifier.height(6.dp))
                    // The raw description string goes to HtmlText, capped at three lines.
                    HtmlText(
                        text = it,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.secondary,
                        maxLines = 3
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                // The price text comes from the ad's own getFormattedPrice and is shown as
                // returned.
                Text(
                    text = ad.getFormattedPrice(),
                    style = MaterialTheme.typography.titleMedium,
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
