/*
 * Implements WebSocketRepository by passing each call unchanged to the injected WebSocketProvider,
 * so the connection and both StateFlows live in the provider.
 */
package com.example.websocketutils.repository

import com.example.websocketutils.WebSocketEvent
import com.example.websocketutils.entities.SocketMessage
import com.example.websocketutils.services.WebSocketProvider
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

class WebSocketRepositoryImpl @Inject constructor(private val webSocketProvider: WebSocketProvider) :
    WebSocketRepository {

    override fun startSocket(hostAddress: String, capabilities: String, deviceId : String) {
        webSocketProvider.startSocketConnection(hostAddress, capabilities, deviceId)
    }

    override fun delegateSocketState(): StateFlow<WebSocketEvent> {
        return webSocketProvider.delegateSocketState()
    }

    override fun observeSocketResponse(): StateFlow<SocketMessage?> {
        return webSocketProvider.observeSocketResponse()
    }

    override fun closeSocket() {
        // Closing goes through stopSocket, because the repository keeps no socket state of its own
        // to reset.
        webSocketProvider.stopSocket()
    }
}
