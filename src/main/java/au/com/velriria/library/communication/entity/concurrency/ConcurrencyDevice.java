/*
 * Holds a device name, a boxed reservation value that may be null, and an index, as public mutable
 * fields set by the constructor.
 */
package au.com.velriria.library.communication.entity.concurrency;

public class ConcurrencyDevice {
    public String deviceName;
    public Long reservation;
    public int index;
    
    public ConcurrencyDevice(String deviceName, Long reservation, int index) {
        super();
        this.index = index;
        this.deviceName = deviceName;
        this.reservation = reservation;
    }
}
