// Stand-in for the Avisonet app's PHP server: starts it on its own (port as the first argument) and prints each mail it sends.
package com.example.avisonettop.stubs

fun main(args: Array<String>) {
    val standIn = StandIn()
    standIn.onMail = { println("--- mail to ${it.to}: ${it.subject}\n${it.body}\n---") }
    standIn.start(args.firstOrNull()?.toInt() ?: 8080)
    println("Avisonet stand-in serving at ${standIn.baseUrl}")
}
