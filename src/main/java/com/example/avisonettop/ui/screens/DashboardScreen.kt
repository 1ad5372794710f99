/*
 * Shows the dashboard of ads returned by DashboardViewModel.getMyAds, switching on the view
 * model's uiState between a spinner, an empty-state prompt, a card list and an error with retry.
 * Each card's buttons route elsewhere: edit and create go to the caller's callbacks, promote and
 * delete go to the view model, and the image preview goes to state local to the screen. Three
 * dialogs are composed after the main Box on every pass, and each draws nothing while its source
 * value is null. The promotion and delete dialogs read and write view model state directly. A
 * checkout URL published by the view model is opened in another app and then cleared through the
 * view model.
 */
package com.example.avisonettop.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.avisonettop.data.model.UserAd
import com.example.avisonettop.ui.viewmodel.DashboardUiState
import com.example.avisonettop.ui.viewmodel.DashboardViewModel

// -----------------------------------------------------------------------------
// DASHBOARD SCREEN
// -----------------------------------------------------------------------------

@Composable
fun DashboardScreen(
    modifier: Modifier = Modifier,
    onEditAd: (Int) -> Unit,
    onCreateAd: () -> Unit,
    viewModel: DashboardViewModel = viewModel()
) {
    // Captured here because startActivity needs a Context, and LocalContext can only be read
    // during composition, not inside the effect's lambda later.
    val context = LocalContext.current
    // Non-null opens ImagesPreviewDialog for that ad; dismissing sets it back to null. It lives in
    // remember, not in the view model, so it is lost if the screen is recreated.
    var previewAd by remember { mutableStateOf<UserAd?>(null) }

    // Cargar datos al entrar
    LaunchedEffect(Unit) { viewModel.getMyAds() }

    // The effect is keyed on the URL, so it restarts each time the view model publishes a
    // different value, and a null value returns at once. A relative path such as "/checkout/5"
    // gets the site prefix. A value starting with "http" (which also covers "https") is used as
    // is. clearPromotionCheckoutUrl is called only after startActivity returns.
    LaunchedEffect(viewModel.promotionCheckoutUrl) {
        val checkoutUrl = viewModel.promotionCheckoutUrl ?: return@LaunchedEffect
        // Las rutas relativas se completan con el dominio del sitio
        val absoluteUrl = if (checkoutUrl.startsWith("http")) checkoutUrl else "https://classifieds.example$checkoutUrl"
        // ACTION_VIEW with a parsed URI lets the system pick an app that handles the link, usually
        // a browser.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(absoluteUrl)))
        viewModel.clearPromotionCheckoutUrl()
    }

    // The Box only frames the states; each branch positions its own child with align, so content
    // not aligned sits at TopStart.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Binding uiState in the when subject makes smart casts to Success and Error work. Any
        // other state falls to the empty else branch and renders nothing.
        when (val uiState = viewModel.uiState) {
            is DashboardUiState.Loading -> {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            }
            is DashboardUiState.Success -> {
                // A successful load with zero ads shows the create prompt instead of an empty
                // list, and it reuses onCreateAd.
                if (uiState.ads.isEmpty()) {
                    EmptyDashboard(modifier = Modifier.align(Alignment.Center), onCreateClick = onCreateAd)
                } else {
                    // Promote and delete only notify the view model; their dialogs appear when the
                    // view model exposes a selected ad.
                    UserAdList(
                        ads = uiState.ads,
                        onEditClick = onEditAd,
                        onPromoteClick = { viewModel.openPromotion(it) },
                        onDeleteClick = { viewModel.requestDelete(it) },
                        onPreviewClick = { previewAd = it }
                    )
                }
            }
            is DashboardUiState.Error -> {
                // Retry calls getMyAds again, the same call the first-entry effect makes.
                Column(modifier = Modifier.align(Alignment.Center), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(uiState.message, color = MaterialTheme.colorScheme.error)
                    Button(onClick = { viewModel.getMyAds() }) { Text("Reintentar") }
                }
            }
            else -> {}
        }
    }

    // These dialogs are composed unconditionally; each one returns early when it has nothing to
    // show, so their order here only matters if several are visible at once.
    PromotionDialog(viewModel = viewModel)

    DeleteAdDialog(viewModel = viewModel)

    ImagesPreviewDialog(
        ad = previewAd,
        onDismiss = { previewAd = null }
    )
}

@Composable
fun UserAdList(
    ads: List<UserAd>,
    onEditClick: (Int) -> Unit,
    onPromoteClick: (UserAd) -> Unit,
    onDeleteClick: (UserAd) -> Unit,
    onPreviewClick: (UserAd) -> Unit
) {
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // The item's id is a nullable string parsed before the edit callback fires. "42" becomes
        // 42, while null or a non-numeric value like "abc" becomes 0. Items carry no key, so they
        // are tracked by position in the list.
        items(ads) { ad ->
            UserAdItem(
                ad = ad,
                onEditClick = { onEditClick(ad.id?.toIntOrNull() ?: 0) },
                onPromoteClick = { onPromoteClick(ad) },
                onDeleteClick = { onDeleteClick(ad) },
                onPreviewClick = { onPreviewClick(ad) }
            )
        }
    }
}

@Composable
fun UserAdItem(ad: UserAd, onEditClick: () -> Unit, onPromoteClick: () -> Unit, onDeleteClick: () -> Unit, onPreviewClick: () -> Unit) {
    // Recomputed on every recomposition of the card; both the thumbnail strip and the "see images"
    // label use this same list.
    val previewImages = ad.getImageUrls()
    Card(
        modifier = Modifier.fillMaxWidth(),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // The weighted title column takes the leftover width, which pushes StatusBadge to the
            // right edge.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(ad.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    Text("Creado el: ${ad.created}", style = MaterialTheme.typography.bodySmall)
                }
                StatusBadge(ad.status)
            }

            HorizontalDivider(Modifier.padding(vertical = 12.dp), thickness = 0.5.dp)

            // When the ad has no image URLs, the strip, the preview button and the spacer are all
            // skipped.
            if (previewImages.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onPreviewClick() },
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // At most three thumbnails are shown, each with weight 1f, so they share the
                    // width equally. One image fills the row, and two images each take half the
                    // row less the 8dp gap. Clicks on any thumbnail reach the row's clickable.
                    previewImages.take(3).forEach { url ->
                        AsyncImage(
                            model = url,
                            contentDescription = "Imagen del aviso",
                            modifier = Modifier
                                .weight(1f)
                                .height(88.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(MaterialTheme.colorScheme.surfaceVariant),
                            contentScale = ContentScale.Crop
                        )
                    }
                }

                // Opens the same preview as tapping the strip; its label content is built from
                // previewImages.
                TextButton(
                    onClick = onPreviewClick,
                    contentPadding = PaddingValues(top = 8.dp, bottom = 0.dp),
                    content = { DashboardScreenUserAdItemClosure1x1x3(previewImages)(this) }
                )
                Spacer(Modifier.height(8.dp))
            }

            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                // Counts arrive as strings, so a null count is shown as "0" rather than hidden.
                StatItem(icon = Icons.Default.Info, label = "Vistas", value = ad.hits ?: "0")
                StatItem(icon = Icons.Default.Favorite, label = "Likes", value = ad.likes ?: "0", color = Color.Red)
                StatItem(icon = Icons.Default.Phone, label = "WhatsApp", value = ad.whatsappContacts ?: "0", color = Color(0xFF25D366))
            }

            Spacer(Modifier.height(16.dp))

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // featured is parsed to an integer. Null or non-numeric values count as 0, which
                // shows the promote button, and any other integer, e.g. "1", hides it. The edit
                // button then takes the whole row.
                val isPremium = ad.featured?.toIntOrNull() ?: 0
                OutlinedButton(onClick = onEditClick, modifier = Modifier.weight(1f)) {
                    Text("Editar")
                }
                if (isPremium == 0) {
                    Button(onClick = onPromoteClick, modifier = Modifier.weight(1f)) {
                        Text("Hacer Premium")
                    }
                }
            }

            Spacer(Modifier.height(8.dp))

            // Deletion is not performed here. The tap only calls requestDelete, and DeleteAdDialog
            // shows while selectedDeleteAd is set.
            OutlinedButton(
                onClick = onDeleteClick,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.error
                )
            ) {
                Text("Eliminar aviso")
            }
        }
    }
}

@Composable
private fun PromotionDialog(viewModel: DashboardViewModel) {
    // No selected ad means no dialog. Dismissing calls closePromotion, and the confirm button is
    // disabled while isCreatingPromotionOrder is true, blocking a second order during one in
    // flight.
    val ad = viewModel.selectedPromotionAd ?: return

    AlertDialog(
        onDismissRequest = viewModel::closePromotion,
        title = {
            Text("Promocionar aviso")
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(
                    text = ad.title,
                    fontWeight = FontWeight.Bold
                )
                // Checked in order: loading first, then an empty plan list (showing promotionError
                // or a fallback text), then the selectable plans.
                if (viewModel.isLoadingPromotion) {
                    CircularProgressIndicator()
                } else if (viewModel.promotionServices.isEmpty()) {
                    Text(viewModel.promotionError ?: "No hay planes disponibles")
                } else {
                    Text("Selecciona un plan")
                    viewModel.promotionServices.forEach { service ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Selection is by equality of idService with selectedServiceId, so at
                            // most one radio is on if ids are unique.
                            RadioButton(
                                selected = viewModel.selectedServiceId == service.idService,
                                onClick = DashboardScreenPromotionDialogClosure4x1x1x1x1x1(viewModel, service)
                            )
                            Column(Modifier.weight(1f)) {
                                Text(service.serviceName, fontWeight = FontWeight.SemiBold)
                                if (!service.description.isNullOrBlank()) {
                                    Text(
                                        text = service.description,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                                // Builds a subtitle from type and duration. Type "Top" with 7 days
                                // gives "Top • 7 dias", and no type with 7 days gives "7 dias"
                                // because the bullet is added only after non-blank text. With
                                // neither value, the result is "Plan".
                                val meta = buildString {
                                    append(service.serviceType ?: "")
                                    service.durationDays?.let {
                                        if (isNotBlank()) append(" \u2022 ")
                                        append("$it dias")
                                    }
                                }.ifBlank { "Plan" }
                                Text(meta, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.labelSmall)
                            }
                            // The first dollar sign is a literal currency symbol and the second
                            // starts the template; a null price shows "$0".
                            Text("$${service.price ?: "0"}", fontWeight = FontWeight.Bold)
                        }
                    }

                    Spacer(Modifier.height(8.dp))
                    Text("Metodo de pago")
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Chips compare against the literal codes "flow" and "paypal"; any other
                        // value leaves both unselected.
                        FilterChip(
                            selected = viewModel.selectedPaymentMethod == "flow",
                            onClick = DashboardScreenPromotionDialogClosure4x1x2x1x1(viewModel),
                            label = { Text("Flow") }
                        )
                        FilterChip(
                            selected = viewModel.selectedPaymentMethod == "paypal",
                            onClick = DashboardScreenPromotionDialogClosure4x1x2x2x1(viewModel),
                            label = { Text("PayPal") }
                        )
                    }

                    // The email field exists only while the "flow" method is selected, and it
                    // reads and writes flowPaymentEmail through the view model.
                    if (viewModel.selectedPaymentMethod == "flow") {
                        Spacer(Modifier.height(8.dp))
                        OutlinedTextField(
                            value = viewModel.flowPaymentEmail,
                            onValueChange = DashboardScreenPromotionDialogClosure4x1x3x1(viewModel),
                            modifier = Modifier.fillMaxWidth(),
                            label = { Text("Correo electronico") },
                            placeholder = { Text("correo@dominio.example") },
                            supportingText = { Text("Lo pedimos cuando el plan es Flow.") },
                            singleLine = true
                        )
                    }
                }

                // Rendered after every branch, so an error stays visible even while the plan list
                // is shown.
                viewModel.promotionError?.let { error ->
                    Text(error, color = MaterialTheme.colorScheme.error)
                }
            }
        },
        confirmButton = {
            Button(
                onClick = DashboardScreenPromotionDialogClosure2x1x1(viewModel),
                enabled = !viewModel.isCreatingPromotionOrder,
                content = { DashboardScreenPromotionDialogClosure2x2(viewModel)(this) }
            )
        },
        dismissButton = {
            TextButton(onClick = DashboardScreenPromotionDialogClosure3x1x1(viewModel)) {
                Text("Cerrar")
            }
        }
    )
}

@Composable
private fun DeleteAdDialog(viewModel: DashboardViewModel) {
    // Follows the same pattern as the promotion dialog: nothing renders without a selected ad,
    // dismissing calls cancelDelete, and confirm is disabled while isDeletingAd is true.
    val ad = viewModel.selectedDeleteAd ?: return

    AlertDialog(
        onDismissRequest = viewModel::cancelDelete,
        title = {
            Text("Eliminar aviso")
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Se eliminara el aviso:")
                Text(ad.title, fontWeight = FontWeight.Bold)
                Text("Esta accion tambien eliminara sus imagenes.")
                // A delete failure is reported inside the dialog, under the ad title, while
                // deleteError is set.
                viewModel.deleteError?.let { error ->
                    Text(error, color = MaterialTheme.colorScheme.error)
                }
            }
        },
        confirmButton = {
            Button(
                onClick = DashboardScreenDeleteAdDialogClosure2x1x1(viewModel),
                enabled = !viewModel.isDeletingAd,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error
                ),
                content = { DashboardScreenDeleteAdDialogClosure2x2(viewModel)(this) }
            )
        },
        dismissButton = {
            TextButton(onClick = DashboardScreenDeleteAdDialogClosure3x1x1(viewModel)) {
                Text("Cancelar")
            }
        }
    )
}

@Composable
private fun ImagesPreviewDialog(ad: UserAd?, onDismiss: () -> Unit) {
    // previewAd from the screen drives visibility; null renders nothing.
    val currentAd = ad ?: return
    val imageUrls = currentAd.getImageUrls()

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("Cerrar")
            }
        },
        title = {
            Text("Imagenes del aviso")
        },
        text = {
            if (imageUrls.isEmpty()) {
                // The dialog still opens with no images and shows this message in place of the
                // images.
                Text("Esta publicacion no tiene imagenes cargadas.")
            } else {
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(currentAd.title, fontWeight = FontWeight.Bold)
                    // Unlike the card's three-image strip, this row scrolls horizontally through
                    // every URL.
                    LazyRow(
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        content = DashboardScreenImagesPreviewDialogClosure2x1x1(imageUrls)
                    )
                }
            }
        }
    )
}

@Composable
fun StatusBadge(status: String?) {
    // The status string is parsed to an integer, with null or non-numeric values mapped to -1. 0
    // is pending and 1 is active, while anything else, e.g. 2 or -1, shows "Inactivo" in gray.
    val code = status?.toIntOrNull() ?: -1
    val (text, color) = when(code) {
        0 -> "Pendiente" to Color(0xFFFF9800)
        1 -> "Activo" to Color(0xFF4CAF50)
        else -> "Inactivo" to Color.Gray
    }
    // The badge fill uses the status color at 10% alpha behind a full-strength 1dp border and text
    // of that color.
    Surface(shape = RoundedCornerShape(4.dp), color = color.copy(alpha = 0.1f), border = BorderStroke(1.dp, color)) {
        Text(text, modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = color, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * The default tint is read from the theme at the call site, which Compose allows for composable
 * parameters; callers pass explicit colors for likes and WhatsApp.
 */
@Composable
fun StatItem(icon: ImageVector, label: String, value: String, color: Color = MaterialTheme.colorScheme.onSurfaceVariant) {
    Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = color)
        Text(value, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
        Text(label, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * The caller supplies the alignment through modifier; the button triggers the same create flow as
 * elsewhere.
 */
@Composable
fun EmptyDashboard(modifier: Modifier = Modifier, onCreateClick: () -> Unit) {
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(64.dp), tint = MaterialTheme.colorScheme.secondary)
        Spacer(Modifier.height(16.dp))
        Text("No tienes publicaciones aun", style = MaterialTheme.typography.titleMedium)
        Button(onClick = onCreateClick, modifier = Modifier.padding(top = 16.dp)) { Text("Crear mi primer aviso") }
    }
}
