/*
 * Reuses the inherited data object unchanged, with sendPastRecordings set to false.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

public class PingCommandParameters extends AddListenersCommandParameters {
}
