/*
 * Kinds of playback a play-state change can report; unrecognised sources fall back to APPLICATION.
 */
package au.com.valvaza.components.managers.vod;

public enum VideoSource {
	LIVE_TV,
	RECORDINGS,
	VIDEO_ON_DEMAND,
    APPLICATION,
}
