// Stand-in for the older VisualOn OSMP SDK's analytics filter (see stubs/visualon): the stand-in
// player keeps no analytics.
package com.visualon.OSMPPlayer;

public class VOOSMPAnalyticsFilter {
    public VOOSMPAnalyticsFilter(int lastTime, int sourceTime, int codecTime, int renderTime, int jitterTime) {
    }
}
