/*
 * Value holder: two lists of Long channel IDs, two Int record times, an IP address string and a
 * SysInfo.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

public data class SocketData(
  val blockedChannels: List<Long>,
  val hiddenChannels: List<Long>,
  val recordLagTime: Int,
  val recordLeadTime: Int,
  val ipAddress: String,
  val sysInfo: SysInfo
)
