/*
 * Contract for starting and cancelling repeated timed sends of one message type.
 */
package au.com.valvaza.components.managers.communication;

public interface ICommunicationMessageManager {

	public void addMessage(final String msgType, int RetryInterval,
			int RetryAttempts);

	public void removeMessage(final String msgType);

}
