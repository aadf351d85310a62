/*
 * Playback and recording actions that the lexer can assign to a voice command.
 */
package au.com.velriria.voice;

public enum Action
{
    Play,
    Pause,
    FastForward,
    Rewind,
    Up,
    Down,
    Record,
    SeriesLink,
    Unknown
}
