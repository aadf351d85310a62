package au.com.valvaza.components.managers.communication;

import org.codehaus.jackson.JsonParser;

/**
 * Subscribed per message type through ICommunicationManager.addListener.
 */
public interface IStbMessageListener {
	/**
	 * To be raised when we have received a message of the previously
	 * subscribed-to type.
	 */
	public void onMessageReceived(String messageType, long messageId,
			JsonParser messageJson);
}
