/*
 * Contract for the component that owns the actual socket connection and the flows
 * WebSocketRepository exposes.
 */
package com.example.websocketutils.services

import com.example.websocketutils.WebSocketEvent
import com.example.websocketutils.entities.SocketMessage
import kotlinx.coroutines.flow.StateFlow

interface WebSocketProvider {

    fun startSocketConnection(address: String, capabilities: String, deviceId : String)

    fun delegateSocketState(): StateFlow<WebSocketEvent>

    fun observeSocketResponse(): StateFlow<SocketMessage?>

    /**
     * WebSocketRepository has no matching send method, so its callers cannot reach this one
     * through it.
     */
    fun sendSocketCommand(payload: String)

    fun stopSocket()

}
