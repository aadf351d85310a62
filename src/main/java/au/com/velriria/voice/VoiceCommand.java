/*
 * Filled by CommandLexer: action and contentType start as Unknown, and dateAsString and content
 * stay null until matching tokens set them.
 */
package au.com.velriria.voice;

import java.util.Date;

public class VoiceCommand
{
    public Action action              = Action.Unknown;
    public ContentType contentType    = ContentType.Unknown;
    public String dateAsString;
    public Date dateSpecification;
    public String content;
}
