/*
 * Turns STB mailbox JSON into MailboxMessage objects and passes them to an
 * IStbMailMessageProducer. parseMessageList walks an array of message objects, skipping nulls and
 * recovering from a failed element. It calls onMessageCreated for each message read, then
 * onParsingComplete. parseNewMessage reads a single object the same way and reports it, followed
 * by onParsingComplete. parseMessageRead only signals completion.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.Logger;
import au.com.valvaza.model.MailboxMessage;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class StbMailMessageParser extends AbstractResponseParser {

    private Logger log = Logger.StbMailMessageResponseParser;

    /**
     * The parser must be on the array's START_ARRAY; each outer nextToken moves onto the next
     * element.
     */
    public void parseMessageList(JsonParser jp,
                                 IStbMailMessageProducer creationHandler) throws JsonParseException, IOException {
        log.debug("Parsing message list");
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            // Skips runs of null elements. Reaching END_ARRAY while skipping, or a run of ten or
            // more nulls, sets the counter to 0 and ends the list. For example, null,null,{...}
            // leaves the counter at 8 and the object is parsed.
            int tryReadJSON = 10;
            while (jp.getCurrentToken() == JsonToken.VALUE_NULL &&
                    tryReadJSON > 0) {
                tryReadJSON--;
                // Stopping here at END_ARRAY keeps the outer nextToken from reading past the end
                // of the array.
                if (jp.nextToken() == JsonToken.END_ARRAY) {
                    tryReadJSON = 0;
                    break;
                }
            }

            if (tryReadJSON <= 0) {
                break;
            }

            // A failure inside one element is logged and moveToNextObjectPosition is called. That
            // message is not reported, and the loop continues with the next element.
            try {
                MailboxMessage message = new MailboxMessage();

                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jp.getCurrentName();
                    jp.nextToken();

                    if (fieldName.equals("id")) {
                        message.id = jp.getLongValue();
                    } else if (fieldName.equals("type")) {
                        message.type = getString(jp);
                    } else if (fieldName.equals("timestamp")) {
                        long timestamp = jp.getLongValue();
                        // Values below 9999999999 are taken as seconds and scaled to milliseconds.
                        // For example, 1500000000 becomes 1500000000000, while 1500000000000 is
                        // kept as is.
                        if (timestamp < 9999999999L) {
                            timestamp *= 1000;
                        }
                        message.date = new Date(timestamp);
                    } else if (fieldName.equals("title")) {
                        message.subject = getString(jp);
                    } else if (fieldName.equals("payload")) {
                        message.payload = getString(jp);
                    } else if (fieldName.equals("isLocal")) {
                        // ignore for now
                    } else {
                        log.error("unhandled field: " + fieldName);
                    }
                }

                creationHandler.onMessageCreated(message);
            } catch (Exception ex) {
                log.exception("Package Message Item - failed to parse", ex);
                moveToNextObjectPosition(jp);
            }
        }

        // Also reached after the null-run cutoff, even if the array was not fully read.
        creationHandler.onParsingComplete();
    }

    public void parseNewMessage(JsonParser jp,
                                IStbMailMessageProducer creationHandler) throws JsonParseException, IOException {
        log.debug("Parsing new Message");
        MailboxMessage message = new MailboxMessage();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            if (fieldName.equals("id")) {
                message.id = jp.getLongValue();
            } else if (fieldName.equals("type")) {
                message.type = getString(jp);
            } else if (fieldName.equals("timestamp")) {
                // Unlike parseMessageList, no seconds check is applied here; the value is used
                // directly as milliseconds.
                message.date = new Date(jp.getLongValue());
            } else if (fieldName.equals("title")) {
                message.subject = getString(jp);
            } else if (fieldName.equals("payload")) {
                message.payload = getString(jp);
            } else if (fieldName.equals("isLocal")) {
                // ignore for now
            } else {
                log.error("unhandled field: " + fieldName);
            }
        }

        creationHandler.onMessageCreated(message);

        creationHandler.onParsingComplete();
    }

    public void parseMessageRead(JsonParser jp,
                                 IStbMailMessageProducer creationHandler) throws JsonParseException, IOException {
        // Reads nothing from the parser; it only signals completion.
        creationHandler.onParsingComplete();
    }

}
