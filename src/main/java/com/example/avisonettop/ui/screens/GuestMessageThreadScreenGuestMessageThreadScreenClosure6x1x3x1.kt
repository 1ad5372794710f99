package com.example.avisonettop.ui.screens

import com.example.avisonettop.data.model.GuestMessageItem

internal object GuestMessageThreadScreenGuestMessageThreadScreenClosure6x1x3x1 : (GuestMessageItem) -> Any {
    override fun invoke(message: GuestMessageItem): Any = message.idMessage
}
