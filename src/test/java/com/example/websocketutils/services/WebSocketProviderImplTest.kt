/*
 * Runs WebSocketProviderImpl against a MockWebServer whose upgraded socket answers each text with
 * "echo " and that text. The test waits on the state flow for ConnectionOpened before sending and
 * then reads the first non-null response. Finally it checks the handshake's X-FTV-DeviceID header,
 * stops the socket and waits for ConnectionClosed.
 */
package com.example.websocketutils.services

import com.example.websocketutils.WebSocketEvent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebSocketProviderImplTest {

    @Test
    fun opensWithTheDeviceHeadersAndPassesMessagesBothWays(): Unit = runBlocking {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { webSocket.send("echo $text") }
                // Closing back with the same code completes the close handshake, which lets the
                // client report ConnectionClosed.
                override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(code, null) }
            }))
            val provider = WebSocketProviderImpl()
            provider.startSocketConnection(server.url("/ws").toString(), "caps", "device-1")
            // Each wait is bounded at five seconds, so a missing event fails with a timeout
            // instead of hanging runBlocking.
            withTimeout(5_000) {
                provider.delegateSocketState().first { it is WebSocketEvent.ConnectionOpened }
                provider.sendSocketCommand("ping")
                assertEquals("echo ping", provider.observeSocketResponse().first { it != null }!!.text)
            }
            assertEquals("device-1", server.takeRequest().getHeader("X-FTV-DeviceID"))
            provider.stopSocket()
            withTimeout(5_000) { provider.delegateSocketState().first { it is WebSocketEvent.ConnectionClosed } }
        }
    }
}
