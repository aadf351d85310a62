/*
 * Remote-control style keys passed to the listener's playbackCommandRequested callback.
 */
package au.com.velriria.voice;

public enum PlaybackCommand
{
    Play,
    Pause,
    FastForward,
    Rewind,
    Up,
    Down,
    Right,
    Left,
    Red,
    Green,
    Yellow,
    Blue
}
