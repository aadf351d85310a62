// Stand-in for the VisualOn OSMP SDK (not served by any registry): player init parameters.
// See stubs/visualon.
package com.visualon.OSMPPlayer;

import android.content.Context;

public class VOOSMPInitParam {
    private Context context;
    private String libraryPath;

    public void setContext(Context context) { this.context = context; }

    public void setLibraryPath(String libraryPath) { this.libraryPath = libraryPath; }
}
