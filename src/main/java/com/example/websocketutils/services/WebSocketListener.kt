/*
 * Turns OkHttp's callback-based WebSocket listener into Kotlin flows. The open, closed and failure
 * callbacks become WebSocketEvent values on socketEventFlow. Text and binary frames become
 * SocketMessage values on socketResponseFlow. Both flows are supplied by whoever creates the
 * listener, and that creator keeps them to expose to observers. Each emit runs in its own
 * GlobalScope coroutine, because emit is a suspend call and the OkHttp callbacks are not.
 */
package com.example.websocketutils.services

import android.util.Log
import com.example.websocketutils.WebSocketEvent
import com.example.websocketutils.WebSocketEvent.ConnectionClosed
import com.example.websocketutils.WebSocketEvent.ConnectionFailed
import com.example.websocketutils.WebSocketEvent.ConnectionOpened
import com.example.websocketutils.entities.SocketMessage
import com.example.websocketutils.entities.SocketShutDownReason
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okio.ByteString

/**
 * The opt-in is needed because every callback launches on GlobalScope.
 */
@OptIn(DelicateCoroutinesApi::class)
class WebSocketListener (
    val socketEventFlow: MutableSharedFlow<WebSocketEvent>,
    val socketResponseFlow: MutableSharedFlow<SocketMessage?>): okhttp3.WebSocketListener() {
    override fun onOpen(webSocket: WebSocket, response: Response) {
        GlobalScope.launch {
            Log.d("WebSocket", " onOpen -------- $response")
            socketEventFlow.emit(ConnectionOpened(response.code))
        }
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        GlobalScope.launch {
            Log.d("WebSocket", " onMessage -------- $text")
            socketResponseFlow.emit(SocketMessage(text = text))
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Log.d("WebSocket", " onClosed -------- $reason")
        GlobalScope.launch {
            // Only the close code comes from OkHttp. The reason is always the fixed text "Normal
            // closure", not the peer's reason string.
            socketEventFlow.emit(ConnectionClosed(SocketShutDownReason(code = code, reason = "Normal closure")))
        }
    }

    /**
     * No event is emitted here, so observers learn of the closure only when onClosed fires.
     */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        Log.d("WebSocket", " onClosing -------- code $code  ---  reason $reason")
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        GlobalScope.launch {
            Log.d("WebSocket", " onFailure -------- ${t.message}")
            socketEventFlow.emit(ConnectionFailed(t))
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        GlobalScope.launch {
            Log.d("WebSocket", " onMessage -------- $bytes")
            socketResponseFlow.emit(SocketMessage(byteString = bytes))
        }
    }
}
