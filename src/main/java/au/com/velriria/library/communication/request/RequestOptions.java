/*
 * Holds per-request network settings: a retry count, connect and read timeouts, the step each
 * timeout grows by, a cache time and a flag that can restrict server communication. The timeouts
 * are mutable so that a caller retrying a request can call the increase methods between attempts,
 * making each later attempt wait longer. The getters then return the grown values, not the ones
 * first passed in.
 */
package au.com.velriria.library.communication.request;

public class RequestOptions {

    private int serverCommunicationTimeout;
    private int maxRetry;
    private int connectTimeout;
    private int connectTimeoutIncreaseBy;
    private int readTimeout;
    private int readTimeoutIncreaseBy;
    private int cacheTime;

    private boolean restrictServerCommunication;


    public RequestOptions(int maxRetry, int connectTimeout,
                          int connectTimeoutIncreaseBy, int readTimeout,
                          int readTimeoutIncreaseBy,
                          int cacheTime, boolean restrictServerCommunication) {
        super();

        serverCommunicationTimeout = this.serverCommunicationTimeout;
        this.maxRetry = maxRetry;
        this.connectTimeout = connectTimeout;
        this.connectTimeoutIncreaseBy = connectTimeoutIncreaseBy;
        this.readTimeout = readTimeout;
        this.readTimeoutIncreaseBy = readTimeoutIncreaseBy;
        this.cacheTime = cacheTime;
        this.restrictServerCommunication = restrictServerCommunication;
    }

    public int getServerCommunicationTimeout() {
        return this.serverCommunicationTimeout;
    }

    /**
     * Adds the stored step once per call, so after n calls with connectTimeout 5000 and step 1000
     * the timeout reads 5000 + n*1000; no upper bound is applied.
     */
    public void increaseConnectTimeout() {
        this.connectTimeout += connectTimeoutIncreaseBy;
    }

    protected void setConnectTimeoutIncreaseBy(int connectTimeoutIncreaseBy) {
        this.connectTimeoutIncreaseBy = connectTimeoutIncreaseBy;
    }

    protected void increaseReadTimeout() {
        this.readTimeout += readTimeoutIncreaseBy;
    }

    /**
     * Grows the read timeout by the given amount instead of the stored step; a negative amount
     * shrinks it.
     */
    protected void increaseReadTimeout(int increaseBy) {
        this.readTimeout += increaseBy;
    }

    protected int getCacheTime() {
        return cacheTime;
    }

    protected void setCacheTime(int maxStaleTime) {
        this.cacheTime = maxStaleTime;
    }

    public void setRestrictServerCommunication(boolean restrictServerCommunication) {
        this.restrictServerCommunication = restrictServerCommunication;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean shouldRestrictServerCommunication() {
        return restrictServerCommunication;
    }

    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }
}
