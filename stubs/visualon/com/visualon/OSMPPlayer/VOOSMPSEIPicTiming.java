// Stand-in for the older VisualOn OSMP SDK's SEI picture timing (see stubs/visualon): the stand-in
// player decodes no SEI, so none is handed out.
package com.visualon.OSMPPlayer;

public class VOOSMPSEIPicTiming {
}
