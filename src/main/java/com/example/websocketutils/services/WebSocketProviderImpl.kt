package com.example.websocketutils.services

import com.example.websocketutils.WebSocketEvent
import com.example.websocketutils.constants.Constants
import com.example.websocketutils.entities.SocketMessage
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

/**
 * One web socket over OkHttp. The device id and capabilities go in its headers; its state and
 * incoming messages come out as StateFlows, fed by WebSocketListener. Starting again closes the
 * socket that was open.
 */
class WebSocketProviderImpl @Inject constructor() : WebSocketProvider {

    private val client = OkHttpClient()
    private var webSocket: WebSocket? = null
    private val socketEventFlow = MutableStateFlow<WebSocketEvent>(WebSocketEvent.InitialState("Idle"))
    private val socketResponseFlow = MutableStateFlow<SocketMessage?>(null)

    override fun startSocketConnection(address: String, capabilities: String, deviceId: String) {
        stopSocket()
        val request = Request.Builder()
            .url(address)
            .addHeader(Constants.DEVICE_ID, deviceId)
            .addHeader(Constants.CAPABILITIES, capabilities)
            .build()
        webSocket = client.newWebSocket(request, WebSocketListener(socketEventFlow, socketResponseFlow))
    }

    override fun delegateSocketState(): StateFlow<WebSocketEvent> = socketEventFlow.asStateFlow()

    override fun observeSocketResponse(): StateFlow<SocketMessage?> = socketResponseFlow.asStateFlow()

    override fun sendSocketCommand(payload: String) {
        webSocket?.send(payload)
    }

    override fun stopSocket() {
        webSocket?.close(Constants.NORMAL_CLOSURE_STATUS, "Normal closure")
        webSocket = null
    }
}
