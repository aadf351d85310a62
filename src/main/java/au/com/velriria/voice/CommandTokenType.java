/*
 * Categories the tokeniser assigns to words; the lexer groups adjacent tokens by this type.
 */
package au.com.velriria.voice;

public enum CommandTokenType
{
    Play,
    Pause,
    FastForward,
    Rewind,
    Up,
    Down,
    Record,
    Recording,
    SeriesLink,
    Channel,
    Movie,
    TV,
    Content,
    DateTime,
    Unknown
}
