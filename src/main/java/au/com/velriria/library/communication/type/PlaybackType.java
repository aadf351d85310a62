/*
 * Lists the kinds of playback as plain constants with no label text or parsing.
 */
package au.com.velriria.library.communication.type;

/**
 * Type of playback.
 */
public enum PlaybackType {

    Movie,
    Trailer,
    HLS,
    DVB,
    Recorded,
    Episode,
    CatchUp,
    Undefined
}
