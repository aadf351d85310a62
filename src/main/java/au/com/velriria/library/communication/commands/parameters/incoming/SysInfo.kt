/*
 * Carries a fixed set of system status values as one immutable record, with equals, hashCode, copy
 * and toString generated by the data class.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

/**
 * Every property is non-nullable, so all of them must be given at construction; diskAvailable is a
 * Double while diskSize is an Int.
 */
data class SysInfo(
    val apiVersion: Int,
    val deviceType: Int,
    val diskAvailable: Double,
    val diskSize: Int,
    val dlnaPort: String,
    val dlnaURL: String,
    val hardwareName: String,
    val hardwareType: String,
    val householdId: String,
    val idle: Boolean,
    val ip: String,
    val isPVR: Boolean,
    val label: String,
    val macAddress: String,
    val recordingUniqueKey: String,
    val recordingsSequenceIndex: Int,
    val seeSharedRecordings: Boolean,
    val sendFutureAndCurrentRecordings: Boolean,
    val sendPastRecordings: Boolean,
    val serial: String,
    val sharesRecordings: Boolean,
    val standBy: Boolean,
    val suiName: String,
    val suiVersion: String,
    val terminalId: String,
    val uptime: Long
)
