/*
 * Declares the socket operations offered to callers: start a connection from host, capabilities
 * and device id, observe state and incoming messages as StateFlows, and close it.
 */
package com.example.websocketutils.repository

import com.example.websocketutils.WebSocketEvent
import com.example.websocketutils.entities.SocketMessage
import kotlinx.coroutines.flow.StateFlow

interface WebSocketRepository {
    fun startSocket(hostAddress: String, capabilities: String, deviceId : String)
    fun delegateSocketState(): StateFlow<WebSocketEvent>
    fun observeSocketResponse(): StateFlow<SocketMessage?>
    fun closeSocket()
}
