/*
 * Fills the rating and comment editing state from the ad's existing review when run.
 */
package com.example.avisonettop.ui.screens

import androidx.compose.runtime.MutableState
import com.example.avisonettop.data.model.Ad
import kotlinx.coroutines.CoroutineScope

internal class AdDetailScreenAdDetailScreenClosure6x1x1(
    private val ad: Ad,
    private val selectedRating: MutableState<Int>,
    private val reviewComment: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    /**
     * If there is no review, or the rating text doesn't parse as an integer (as with "4.5"), the
     * rating becomes 5. A missing comment becomes an empty string.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Pre-cargar review actual si existe
        selectedRating.value = ad.myReview?.rating?.toIntOrNull() ?: 5
        reviewComment.value = ad.myReview?.comment ?: ""
    }
}
