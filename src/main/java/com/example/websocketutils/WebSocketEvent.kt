/*
 * A sealed set of websocket lifecycle events: a when over a WebSocketEvent needs no else branch,
 * because every subclass is declared here.
 */
package com.example.websocketutils

import com.example.websocketutils.entities.SocketShutDownReason

sealed class WebSocketEvent {
    data class InitialState(val state: String) : WebSocketEvent()
    data class ConnectionOpened(val socketStatusCode: Int) : WebSocketEvent()
    data class ConnectionClosing(val shutDownReason: SocketShutDownReason) : WebSocketEvent()
    data class ConnectionClosed(val shutDownReason: SocketShutDownReason) : WebSocketEvent()
    data class ConnectionFailed(val throwable: Throwable) : WebSocketEvent()
}
