package com.example.avisonettop.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.avisonettop.data.model.UserAd

// Item content of the user ad list: remembers one click callback per action and renders the ad row.
class DashboardScreenUserAdListInvokeInlinedItemsDefaultClosure1x4(
    private val ads: List<UserAd>,
    private val onEditClick: (UserAd) -> Unit,
    private val onPromoteClick: (UserAd) -> Unit,
    private val onDeleteClick: (UserAd) -> Unit,
    private val onPreviewClick: (UserAd) -> Unit
) : (LazyItemScope, Int, androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(
        item: LazyItemScope,
        index: Int,
        composer: androidx.compose.runtime.Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        var local = if ((changed and 0xe) == 0) {
            (if (composer.changed(item)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x70) == 0) {
            local = local or (if (composer.changed(index)) 32 else 16)
        }
        if ((local and 0x2db) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321, local, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                )
            }
            val ad = ads[index]
            composer.startReplaceableGroup(-1230961439)
            composer.startReplaceableGroup(-455348536)
            val onEdit = composer.changed(ad)
            val composerRemembered = composer.rememberedValue()
            val edit = if ((onEdit or composer.changed(onEditClick)) || composerRemembered == Composer.Empty) {
                DashboardScreenUserAdListClosure1x1x1x1(ad, onEditClick).also { composer.updateRememberedValue(it) }
            } else {
                composerRemembered
            }
            @Suppress("UNCHECKED_CAST")
            val lambda = (edit as (() -> Unit))
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-455343798)
            val promote = composer.changed(onPromoteClick)
            val composerRemembered2 = composer.rememberedValue()
            val promo = if ((promote or composer.changed(ad)) || composerRemembered2 == Composer.Empty) {
                DashboardScreenUserAdListClosure1x1x2x1(onPromoteClick, ad).also { composer.updateRememberedValue(it) }
            } else {
                composerRemembered2
            }
            @Suppress("UNCHECKED_CAST")
            val lambda2 = (promo as (() -> Unit))
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-455342007)
            val delete = composer.changed(onDeleteClick)
            val composerRemembered3 = composer.rememberedValue()
            val del = if ((delete or composer.changed(ad)) || composerRemembered3 == Composer.Empty) {
                DashboardScreenUserAdListClosure1x1x3x1(onDeleteClick = onDeleteClick, ad = ad).also { composer.updateRememberedValue(it) }
            } else {
                composerRemembered3
            }
            @Suppress("UNCHECKED_CAST")
            val lambda3 = (del as (() -> Unit))
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(-455340214)
            val preview = composer.changed(onPreviewClick)
            val composerRemembered4 = composer.rememberedValue()
            val prev = if ((preview or composer.changed(ad)) || composerRemembered4 == Composer.Empty) {
                DashboardScreenUserAdListClosure1x1x4x1(onPreviewClick = onPreviewClick, ad = ad).also { composer.updateRememberedValue(it) }
            } else {
                composerRemembered4
            }
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            UserAdItem(
                ad,
                lambda,
                lambda2,
                lambda3,
                (prev as (() -> Unit)),
                composer,
                0
            )
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
