// Stand-in for the VisualOn OSMP SDK (not served by any registry): the view the player draws
// into, a plain SurfaceView that layouts can hold. See stubs/visualon.
package com.visualon.OSMPUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class voSurfaceView extends SurfaceView {

    public voSurfaceView(Context context) {
        super(context);
    }

    public voSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
