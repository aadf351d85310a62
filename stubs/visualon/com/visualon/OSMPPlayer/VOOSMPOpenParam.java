// Stand-in for the VisualOn OSMP SDK (not served by any registry): parameters of open().
// See stubs/visualon.
package com.visualon.OSMPPlayer;

public class VOOSMPOpenParam {
    private int decoderType;

    public void setDecoderType(int decoderType) { this.decoderType = decoderType; }
}
