/*
 * Shows one classified ad loaded through AdDetailViewModel. The screen switches between a spinner,
 * an error with retry, and a scrolling page with an image pager, price and like toggle, location,
 * HTML description, contact button, reviews with an optional rating form, and related ads. Loading
 * is keyed on adId. Two one-shot view-model signals, a transient message and a chat-start result,
 * are consumed by effects that show a snackbar or navigate through onOpenChat and then clear the
 * signal so it acts once. Rating and comment drafts use rememberSaveable. RelatedAdItem draws the
 * compact cards of the related-ads row.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.avisonettop.data.api.AuthSessionPrefs
import com.example.avisonettop.data.model.Ad
import com.example.avisonettop.ui.common.HtmlText
import com.example.avisonettop.ui.viewmodel.AdDetailUiState
import com.example.avisonettop.ui.viewmodel.AdDetailViewModel
import kotlinx.coroutines.launch

/**
 * The default viewModel() is taken from the current ViewModelStoreOwner, so the same instance and
 * the data it loaded outlive recomposition and configuration changes while that owner exists;
 * callers may pass their own instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AdDetailScreen(
    adId: Int,
    onBack: () -> Unit,
    onOpenChat: (threadId: Int, title: String) -> Unit,
    viewModel: AdDetailViewModel = viewModel()
) {
    val context = LocalContext.current
    // Copied into local vals so the when below can smart-cast state to each subtype, which a
    // property read straight from the view model would not allow.
    val state = viewModel.uiState
    val chatState = viewModel.chatState
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Held as MutableState objects rather than delegated, because the same holders are handed to
    // AdDetailScreenAdDetailScreenClosure6x1x1 and to the star and text field handlers;
    // rememberSaveable keeps them across configuration changes, starting at 5 stars and an empty
    // comment.
    val selectedRating = rememberSaveable { mutableStateOf(5) }
    val reviewComment = rememberSaveable { mutableStateOf("") }
    // Plain remember, so the guest dialog closes if the activity is recreated.
    var showGuestDialog by remember { mutableStateOf(false) }
    // Computed once while this screen stays in composition; a session started or ended elsewhere
    // is not seen until the screen is composed again.
    val isLoggedIn = remember { AuthSessionPrefs.hasActiveSession(context) }

    // Runs on first composition and again only when adId changes; the view model takes the id as a
    // string.
    LaunchedEffect(adId) { viewModel.getAdDetail(adId.toString()) }

    // Keyed on the message itself. It suspends while the snackbar is up and then clears, which
    // resets the key to null, so the same text posted again later still shows again. A different
    // message arriving mid-display cancels this run and starts one for the new text.
    LaunchedEffect(viewModel.transientMessage) {
        val message = viewModel.transientMessage ?: return@LaunchedEffect
        snackbarHostState.showSnackbar(message)
        viewModel.clearTransientMessage()
    }

    // Consumes a chat-start result once. Success with a thread id navigates using the loaded ad's
    // title, or "Chat" if the state is no longer Success. Any other result shows its error or a
    // default text. Clearing runs in both cases, but in the error case only after the snackbar
    // ends.
    LaunchedEffect(chatState) {
        val chat = chatState ?: return@LaunchedEffect
        val idThread = chat.idThread
        if (chat.success && idThread != null) {
            onOpenChat(idThread, (state as? AdDetailUiState.Success)?.ad?.title ?: "Chat")
        } else {
            snackbarHostState.showSnackbar(chat.error ?: "No fue posible iniciar el chat")
        }
        viewModel.clearChatState()
    }

    // The back icon and the toolbar actions come from AdDetailScreenAdDetailScreenClosure4x1 and
    // AdDetailScreenAdDetailScreenClosure4x2, invoked in place; the actions one receives the
    // RowScope as this and uses the context and adId.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Detalle del aviso") },
                navigationIcon = { AdDetailScreenAdDetailScreenClosure4x1(onBack)() },
                actions = { AdDetailScreenAdDetailScreenClosure4x2(context, adId)(this) }
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            when (state) {
                is AdDetailUiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                is AdDetailUiState.Error -> Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = state.message, color = MaterialTheme.colorScheme.error)
                    Spacer(modifier = Modifier.height(12.dp))
                    // Retry repeats the same request as the initial effect, with adId as a string.
                    Button(onClick = { viewModel.getAdDetail(adId.toString()) }) { Text("Reintentar") }
                }
                is AdDetailUiState.Success -> {
                    val ad = state.ad
                    // Prefers the id carried by the loaded ad, parsed as Int, and falls back to
                    // the navigation argument when that id is missing or not numeric: "57" gives
                    // 57, while "57a" gives adId. Chat start and guest contact both use this
                    // value.
                    val currentAdId = ad.id?.toIntOrNull() ?: adId
                    val images = ad.imageUrls
                    // pageCount is a lambda reading images.size, so the pager follows the current
                    // list; with no images it has zero pages but still takes its 280 dp height.
                    val pagerState = rememberPagerState(pageCount = { images.size })

                    // Re-runs whenever Success carries a different ad value, giving
                    // AdDetailScreenAdDetailScreenClosure6x1x1 the ad and both saveable review
                    // holders.
                    LaunchedEffect(ad, block = AdDetailScreenAdDetailScreenClosure6x1x1(ad, selectedRating, reviewComment))

                    // scrollState is remembered above the when, so the scroll position survives a
                    // trip through Loading and back, and the same state can be handed to the
                    // related-ads content.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(scrollState)
                    ) {
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(280.dp),
                            pageContent = { AdDetailScreenAdDetailScreenClosure6x1x2x1x1(images)(this, it) }
                        )
                        Column(
                            modifier = Modifier.padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Text(ad.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = ad.formattedPrice,
                                    style = MaterialTheme.typography.titleLarge,
                                    color = MaterialTheme.colorScheme.primary,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.weight(1f)
                                )
                                // The like action is built by
                                // AdDetailScreenAdDetailScreenClosure6x1x2x2x2x1 from the view
                                // model; the icon only mirrors likedByMe from the loaded ad.
                                IconButton(onClick = AdDetailScreenAdDetailScreenClosure6x1x2x2x2x1(viewModel)) {
                                    Icon(
                                        imageVector = if (ad.likedByMe) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                                        contentDescription = "Me gusta",
                                        tint = Color.Red
                                    )
                                }
                                // likes is shown as the text the ad carries, or 0 when null.
                                Text(ad.likes ?: "0", fontWeight = FontWeight.Bold)
                            }
                            // Drops null and blank parts and joins the rest with a comma. For
                            // example, city "Centro" with a blank region shows just "Centro"; when
                            // nothing remains, no line is drawn.
                            listOfNotNull(ad.city, ad.region).filter { it.isNotBlank() }.takeIf { it.isNotEmpty() }?.let {
                                Text(it.joinToString(", "), color = MaterialTheme.colorScheme.secondary)
                            }
                            // The description is treated as HTML and rendered by HtmlText; null or
                            // blank skips it.
                            ad.description?.takeIf { it.isNotBlank() }?.let {
                                HtmlText(text = it, style = MaterialTheme.typography.bodyMedium)
                            }

                            // Logged-in users start a chat through the view model, whose result
                            // comes back through the chatState effect above; guests get a contact
                            // dialog instead.
                            if (isLoggedIn) {
                                Button(onClick = { viewModel.startChat(currentAdId) }, modifier = Modifier.fillMaxWidth()) {
                                    Text("Enviar mensaje")
                                }
                            } else {
                                OutlinedButton(onClick = { showGuestDialog = true }, modifier = Modifier.fillMaxWidth()) {
                                    Text("Contactar como invitado")
                                }
                            }

                            HorizontalDivider()
                            Text("Evaluaciones", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                            Text(
                                "${ad.averageRatingText} de 5 (${ad.totalReviewsText} evaluaciones)",
                                color = MaterialTheme.colorScheme.secondary
                            )
                            // A null review list draws nothing; missing names and ratings fall
                            // back to "Usuario" and "0".
                            ad.reviews.orEmpty().forEach { review ->
                                Column {
                                    Text(
                                        "${review.reviewerName ?: "Usuario"} - ${review.rating ?: "0"}/5",
                                        fontWeight = FontWeight.SemiBold
                                    )
                                    review.comment?.takeIf { it.isNotBlank() }?.let { Text(it) }
                                }
                            }
                            // The rating form is drawn only for ads that report canReview;
                            // otherwise the reviews above are read-only.
                            if (ad.canReview) {
                                Row {
                                    (1..5).forEach { value ->
                                        IconButton(onClick = { selectedRating.value = value }) {
                                            // Stars up to the selected value are amber and the
                                            // rest gray, so selecting 3 colors stars 1 to 3; each
                                            // star's content description is its number.
                                            Icon(
                                                imageVector = Icons.Default.Star,
                                                contentDescription = "$value",
                                                tint = if (value <= selectedRating.value) Color(0xFFFFC107) else Color.LightGray
                                            )
                                        }
                                    }
                                }
                                OutlinedTextField(
                                    value = reviewComment.value,
                                    onValueChange = { reviewComment.value = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text("Comentario") },
                                    minLines = 3
                                )
                                // Sends the current rating and the comment text as typed; nothing
                                // here checks for an empty comment.
                                Button(
                                    onClick = { viewModel.submitReview(selectedRating.value, reviewComment.value) },
                                    modifier = Modifier.fillMaxWidth()
                                ) {
                                    // An existing myReview changes only the label; the same
                                    // submitReview call is made either way.
                                    Text(if (ad.myReview != null) "Actualizar evaluación" else "Enviar evaluación")
                                }
                            }

                            if (!ad.related.isNullOrEmpty()) {
                                HorizontalDivider()
                                Text("Avisos relacionados", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                                // Items come from AdDetailScreenAdDetailScreenClosure6x1x2x2x10,
                                // which receives the ad, the view model, the coroutine scope and
                                // the page's scroll state.
                                LazyRow(
                                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                                    contentPadding = PaddingValues(vertical = 4.dp),
                                    content = AdDetailScreenAdDetailScreenClosure6x1x2x2x10(ad, viewModel, scope, scrollState)
                                )
                            }
                        }
                    }

                    // Gets the resolved currentAdId. onFeedback is a plain callback, so the
                    // suspending showSnackbar is launched in the remembered coroutine scope.
                    if (showGuestDialog) {
                        GuestContactDialog(
                            adId = currentAdId,
                            adTitle = ad.title,
                            onDismiss = { showGuestDialog = false },
                            onFeedback = { message -> scope.launch { snackbarHostState.showSnackbar(message) } }
                        )
                    }
                }
            }
        }
    }
}

/**
 * A fixed 160 dp card whose whole surface triggers onClick.
 */
@Composable
fun RelatedAdItem(ad: Ad, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .width(160.dp)
            .clickable(onClick = onClick)
    ) {
        // Uses the first image URL, or a null model when the ad has none.
        AsyncImage(
            model = ad.imageUrls.firstOrNull(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .height(110.dp)
        )
        Column(modifier = Modifier.padding(8.dp)) {
            Text(ad.title, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold, maxLines = 2)
            Text(ad.formattedPrice, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.primary)
        }
    }
}
