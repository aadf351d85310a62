package au.com.valvaza.components.managers.communication;

import org.json.JSONObject;

/**
 * Single route for messages to and from the STB, whether direct or through the middleware.
 */
public interface ICommunicationManager {

	public abstract void setStbIpAddress(String ipAddress);

	/**
	 * get the IP address for the STB
	 * 
	 * @return IP address of STB.
	 */
	public abstract String getStbIpAddress();

	/**
	 * indicates that the user has authenticated on the STB.
	 */
	public abstract void loggedIn();

	/**
	 * start communications with the STB
	 */
	public abstract void start();

	/**
	 * stop communications with the STB
	 */
	public abstract void stop(boolean isAppStopping);

	/**
	 * notifies the communications layer that the STB key has changed.
	 */
	public void stbKeyChanged();

	/**
	 * whether the STB is reachable on the local network.
	 * 
	 * @return (True = Local), (False = Remote)
	 */
	public abstract boolean getIsLocal();

	/**
	 * Whether we're currently "authenticating" with the STB.
	 * 
	 * @return (True = Authenticating), (False = Not)
	 */
	public abstract boolean getIsAuthenticating();

	/**
	 * sends the message to the STB.
	 * 
	 * @param jObject
	 *            The data message to send
	 */
	public abstract void sendMessage(JSONObject jObject);

	/**
	 * Takes a timeout and a retry cap along with the type; sendSimpleMessage below takes only the
	 * type.
	 */
	public abstract void sendSimpleMessageAndMonitor(String messageType,
			int msgTimeout, int maxRetries);

	/**
	 * CommunicationMessageManager calls this once on every resend of a registered message type.
	 */
	void sendSimpleMessage(String messageType);

	/**
	 * adds a listener for an STB message.
	 * 
	 * @param messageType
	 *            The type of message we're interested in.
	 * @param listener
	 *            The listener to add.
	 * @return whether we actually added a new listener
	 */
	public abstract boolean addListener(String messageType,
			IStbMessageListener listener);

	/**
	 * Removes a listener (from any message types)
	 * 
	 * @param listener
	 *            The listener to remove
	 * @return true if the listener was removed from at least one message type.
	 */
	public abstract boolean removeListener(IStbMessageListener listener);

	/**
	 * removes a specific listener and type combination
	 * 
	 * @param messageType
	 * @param stbMessageListener
	 * @return whether we actually removed a listener
	 */
	public abstract boolean removeListener(String messageType,
			IStbMessageListener stbMessageListener);

	/** Adds a listener for connection changes */
	public abstract void addConnectionChangedListener(
			IConnectionChangeListener listener);

	/** removes the given listener from the list */
	public abstract void removeConnectionChangedListener(
			IConnectionChangeListener listener);

}
