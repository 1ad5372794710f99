/*
 * Read-only top-level lists of Spanish labels for an ad's nationality, features and service
 * location. The strings themselves are the option values, so renaming one changes the value that
 * every user of these lists receives.
 */
package com.example.avisonettop.ui.common

val adNationalityOptions = listOf(
    "Chilena",
    "Argentina",
    "Brasileña",
    "Colombiana",
    "Peruana",
    "Venezolana",
    "Ecuatoriana",
    "Boliviana",
    "Paraguaya",
    "Uruguaya",
    "Dominicana",
    "Cubana",
    "Mexicana",
    "Española",
    "Otra"
)

val adFeatureOptions = listOf(
    "100% natural",
    "Atención a discapacitados",
    "Casi todo incluido",
    "Certificación presencial actualizada",
    "Es mejor que en la fotos",
    "Responsable con su publicación"
)

val adServiceLocationOptions = listOf(
    "Depto. Propio",
    "Hoteles",
    "Domicilios"
)
