/*
 * Kind of content a command targets, as set by the lexer's content-type tokens.
 */
package au.com.velriria.voice;

public enum ContentType
{
    RecordedContent,
    TvChannel,
    Movie,
    Unknown
}
