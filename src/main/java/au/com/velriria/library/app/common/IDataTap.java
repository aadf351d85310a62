package au.com.velriria.library.app.common;

/**
 *Defines an interface for a class that can read raw data received across any communication medium.
 */
public interface IDataTap {

    /**
     * Called when raw data is received.
     *
     * @param data The data to be handled.
     */
    public void onData(String data);
}
