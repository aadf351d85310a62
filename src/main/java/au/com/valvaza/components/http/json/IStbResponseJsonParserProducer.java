/*
 * Receives a response message's type and timestamp with the Jackson JsonParser, or an error
 * message.
 */
package au.com.valvaza.components.http.json;

import org.codehaus.jackson.JsonParser;

/**
 * response parser interface
 */
public interface IStbResponseJsonParserProducer {
    void messageParsed(String type, long timestamp, JsonParser jp);

    void error(String message);

}
