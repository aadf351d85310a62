// Stand-in for the VisualOn OSMP SDK (not served by any registry): the player class that the app
// creates; all its work is in the stand-in's VOCommonPlayer. See stubs/visualon.
package com.visualon.OSMPPlayerImpl;

import com.visualon.OSMPPlayer.VOCommonPlayer;

public class VOCommonPlayerImpl extends VOCommonPlayer {
}
