/*
 * The three states of the guest thread list: Loading, Success with the fetched threads, or Error
 * with a message.
 */
package com.example.avisonettop.ui.viewmodel

import com.example.avisonettop.data.model.GuestMessageThreadSummary

sealed interface GuestMessagesUiState {
    data object Loading : GuestMessagesUiState
    data class Success(val threads: List<GuestMessageThreadSummary>) : GuestMessagesUiState
    data class Error(val message: String) : GuestMessagesUiState
}
