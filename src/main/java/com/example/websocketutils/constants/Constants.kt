/*
 * Shared header key strings for device id and capabilities, plus integer websocket close codes.
 */
package com.example.websocketutils.constants

object Constants {
    const val DEVICE_ID = "X-FTV-DeviceID"
    const val CAPABILITIES = "X-FTV-Capabilities"
    const val NORMAL_CLOSURE_STATUS = 1000
    const val WEB_SOCKET_CONNECTION_ERROR = 1001
}
