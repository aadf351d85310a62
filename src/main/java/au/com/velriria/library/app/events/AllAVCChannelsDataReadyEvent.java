/*
 * Event carrying an AVC number, which receivers read back through getAvcNumber.
 */
package au.com.velriria.library.app.events;

public class AllAVCChannelsDataReadyEvent {
    private int avcNumber;

    public AllAVCChannelsDataReadyEvent(int avcNumber)
    {
        this.avcNumber = avcNumber;
    }

    public int getAvcNumber(){
        return avcNumber;
    }

}
