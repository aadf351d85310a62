/*
 * Pairs a websocket close status code with its text reason.
 */
package com.example.websocketutils.entities

data class SocketShutDownReason(val code: Int, val reason: String)
