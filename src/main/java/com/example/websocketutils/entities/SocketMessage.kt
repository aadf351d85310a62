/*
 * A socket payload held as text or okio bytes, each defaulting to null.
 */
package com.example.websocketutils.entities

import okio.ByteString

data class SocketMessage(val text:String? = null, val byteString:ByteString? = null)
