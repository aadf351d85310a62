/*
 * An empty interface with no members, so implementing it requires nothing.
 */
package com.example.websocketutils.interface_

interface SocketResponseHelper
