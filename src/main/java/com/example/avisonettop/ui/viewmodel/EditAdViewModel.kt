package com.example.avisonettop.ui.viewmodel

private fun Set<String>.toggle(value: String): Set<String> {
    return if (contains(value)) minus(value) else plus(value)
}
