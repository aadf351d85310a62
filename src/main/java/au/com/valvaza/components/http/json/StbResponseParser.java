package au.com.valvaza.components.http.json;

import au.com.valvaza.Logger;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Parses an envelope object with "timestamp" and "message" fields, where "message" is itself a
 * JSON string that is parsed in a second pass.
 */
public class StbResponseParser extends AbstractResponseParser {
	
	private Logger log = Logger.StbResponseParser;
	
	/**
	 * Parse and IO failures go to parserHandler.error instead of being thrown.
	 */
	public void parseSTBMessage(String jsonMessage, IStbResponseJsonParserProducer parserHandler) {
		log.verbose("Parse STB Message");
		
		try {
			JsonParser jp = jsonFactory.createJsonParser(jsonMessage);

			parseSTBMessage(jp, parserHandler);
			
		} catch (JsonParseException jpe) {
			log.exception("Json Parse Exception", jpe);
			parserHandler.error("JsonParseException");
		} catch (IOException ioe) {
			log.exception("IO Exception", ioe);
			parserHandler.error("IO Exception");
		}
	}
	
	public void parseSTBMessage(InputStream stream, IStbResponseJsonParserProducer parserHandler) {
		InputStream inputStream = new BufferedInputStream(stream);
		
		log.verbose("Parse STB Message");
		
		// This flag is fixed at false, so the streaming branch below always runs. The buffering
		// branch reads the whole stream into memory as UTF-8.
		boolean convertToStringFirst = false;
		if(convertToStringFirst) {
			// Create jasonParser from String
			 
			try {
				log.warning("Converting stream to String, which defeats the whole purpose of streaming!");
				 
				// Reads 0x10000 (65536) chars at a time until read returns -1 at end of stream.
				final char[] buffer = new char[0x10000];
	            StringBuilder out = new StringBuilder();
	            Reader in = new InputStreamReader(inputStream, "UTF-8");
	            int read;
	            do {
	                read = in.read(buffer, 0, buffer.length);
	                if (read>0) {
	                    out.append(buffer, 0, read);
	                }
	            } while (read>=0);
	            
	            String msg = out.toString();
	            log.debug("Msg to parse: " + msg);
				
				JsonParser jp = jsonFactory.createJsonParser(msg);

				parseSTBMessage(jp, parserHandler);				
			} catch (JsonParseException jpe) {
				log.exception("Json Parse Exception", jpe);
				parserHandler.error("JsonParseException");
			} catch (IOException ioe) {
				log.exception("IO Exception", ioe);
				parserHandler.error("IO Exception");			
			}
		} else {
			// Create jasonParser from InputStream
			try {
				JsonParser jp = jsonFactory.createJsonParser(inputStream);

				parseSTBMessage(jp, parserHandler);
				
			} catch (JsonParseException jpe) {
				log.exception("Json Parse Exception", jpe);
				parserHandler.error("JsonParseException");
			} catch (IOException ioe) {
				log.exception("IO Exception", ioe);
				parserHandler.error("IO Exception");
			}
		}
	}
	
	/**
	 * Input that does not open with an object, an empty one included, is reported as a
	 * JsonParseException.
	 */
	private void parseSTBMessage(JsonParser jp, IStbResponseJsonParserProducer parserHandler) throws JsonParseException, IOException {

		// We receive a jsonObject which can take several types.
		// The object is equivalent to having a top level structure:
		/*
		{ 
			"message":"<JSON_MESSAGE>",
			"timestamp":<SERVER_TIME>
		}
		*/
		// Luckly the message and timestamp are the same structure across all message
		// However the JSON_MESSAGE can be variable
		
		String message = null;
		// -1 stands for "timestamp not seen yet".
		long timestamp = -1;
		
		if (jp.nextToken() != JsonToken.START_OBJECT) { // will return { (START_OBJECT)
			throw new JsonParseException("Expected an object", jp.getCurrentLocation());
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) { // First token
			String fieldName = jp.getCurrentName();
			// Let's move to value
			jp.nextToken(); 
		
			if (fieldName.equals("timestamp")) {
				timestamp = getLong(jp);
			} else if (fieldName.equals("message")) {
				// Message isn't generic, let it parse itself
				message = getString(jp);
				log.verbose(message);
				// The message is handed on as soon as it is read, with the timestamp seen so far.
				// If "message" comes before "timestamp" in the envelope, the handler receives -1.
				parseMessage(message, parserHandler, timestamp);
			}
		}
	}
	
	/**
	 * The message must be an object holding "type" and "data", or it is reported as a
	 * JsonParseException. "type" has to come before "data", or the handler is never called for
	 * that data.
	 */
	private void parseMessage(String message, IStbResponseJsonParserProducer parserHandler, long timestamp) throws JsonParseException, IOException {
		// Parse the STB message
		
		JsonParser jp = jsonFactory.createJsonParser(message);

		String type = null;
		
		if (jp.nextToken() != JsonToken.START_OBJECT) { // will return { (START_OBJECT)
			throw new JsonParseException("Expected an object", jp.getCurrentLocation());
		}
		while (jp.nextToken() != JsonToken.END_OBJECT) { // First token
			String fieldName = jp.getCurrentName();
			// Let's move to value
			jp.nextToken(); 
			
			// Secondary sections of the message
			if (fieldName.equals("type")) {
				type = getString(jp);
			} else if (fieldName.equals("data")) {
				if(type != null) {
					// Everything is tucked into this message, we are going to return the Root Token and all 
					// else can be manually parsed, this saves creating a pile of objects to hold temp values.
					// Everything is simpler this way.
					parserHandler.messageParsed(type, timestamp, jp);
					
					// Stop here so this loop does not consume tokens the handler is responsible
					// for.
					break;
				} else {
					log.warning("type is null - probably not catering for this situation");
					jp.skipChildren();
				}
			} else {
				log.debug("Unrecognised Message Field (" + fieldName + ")");
				jp.skipChildren();
			}
		}
	}
}
