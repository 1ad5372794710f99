/*
 * Validates a RUT's modulo 11 check digit after removing dots, dashes and spaces.
 */
package com.example.avisonettop.ui.common

fun isValidRut(rut: String): Boolean {
    val clean = rut.filterNot { it == '.' || it == '-' || it.isWhitespace() }.uppercase()
    if (clean.length < 7) return false
    val body = clean.dropLast(1)
    if (!body.all { it.isDigit() }) return false
    var factor = 2
    var sum = 0
    for (digit in body.reversed()) {
        sum += (digit - '0') * factor
        factor = if (factor == 7) 2 else factor + 1
    }
    // For 12345678-5, weights 2 to 7 applied from the right give a sum of 138. 138 % 11 is 6 and
    // 11 - 6 is 5, so the check digit must be 5.
    val expected = when (val rest = 11 - sum % 11) {
        11 -> '0'
        10 -> 'K'
        else -> '0' + rest
    }
    return clean.last() == expected
}
