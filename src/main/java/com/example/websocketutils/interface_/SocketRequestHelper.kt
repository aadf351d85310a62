/*
 * A contract in which each of the eight methods takes only a terminal id string and returns a
 * JSONObject, with one method for each kind of request.
 */
package com.example.websocketutils.interface_

import org.json.JSONObject

interface SocketRequestHelper {

    fun checkAlive(terminateId: String): JSONObject

    fun fetchRecordings(terminateId: String): JSONObject

    fun getMediaState(terminateId: String): JSONObject

    fun sendKeyCode(terminateId: String): JSONObject

    fun sendKeyEvent(terminateId: String): JSONObject

    fun sendPing(terminateId: String): JSONObject

    fun setVolume(terminateId: String): JSONObject

    fun updateWishList(terminateId: String): JSONObject
}
