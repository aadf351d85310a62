// Stand-in for the VisualOn OSMP SDK (not served by any registry): DRM verification info (the
// DRM server address). The stand-in plays clear streams only and keeps it unread.
// See stubs/visualon.
package com.visualon.OSMPPlayer;

public class VOOSMPVerificationInfo {
    private int dataFlag;
    private String verificationString;

    public void setDataFlag(int dataFlag) { this.dataFlag = dataFlag; }

    public void setVerificationString(String verificationString) { this.verificationString = verificationString; }
}
