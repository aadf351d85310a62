/*
 * Reports a box as playable only when it is reachable and its suiVersion string compares at or
 * above "3.20" as plain text.
 */
package au.com.velriria.library.communication.commands.recipient

fun SetTopBox.canBePlayed(): Boolean = status != SetTopBox.BoxStatus.UnReachable && suiVersion >= "3.20"
