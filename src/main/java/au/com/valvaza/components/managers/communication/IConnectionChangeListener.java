package au.com.valvaza.components.managers.communication;

/**
 * Told when the route to the STB switches between direct and middleware.
 */
public interface IConnectionChangeListener {
	public enum ConnectionType {
		/** Going direct to the STB */
		DirectToStb,

		/** Going through the MW */
		ThroughMiddleware
	}

	/** whether we're now connected directly to the STB, or via the middleware */
	void connectionChanged(ConnectionType newConnectionType);
}
