/*
 * Helpers that subclasses call to read the value at a Jackson streaming parser's current token, as
 * a string, number, date, boolean or array. The numeric readers accept either a numeric token or a
 * text token, so both 42 and "42" give 42, and null, "null" or empty text gives zero. The array
 * readers must be called with the parser on the opening bracket; they advance it to the closing
 * END_ARRAY token. Subclasses can use jsonFactory to create parsers.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public abstract class AbstractResponseParser {
  protected JsonFactory jsonFactory = new JsonFactory();

  protected String getString(JsonParser jp) throws IOException {
  	String returnValue = jp.getText();
    // A JSON null token and the literal text "null" both map to Java null; an IOException
    // thrown by getText goes to the caller.
    return returnValue == null || returnValue.equals("null") ? null : returnValue;
  }
  
  protected int getInt(JsonParser jp) throws JsonParseException, IOException {
    int intValue;    
    // Text that is not a valid integer, such as "4.5" or "abc", makes parseInt throw
    // NumberFormatException.
    if (jp.getCurrentToken().isNumeric())
    {
    	intValue = jp.getIntValue();
    }
    else
    {
        String intStr = getString(jp);
        intValue = StringUtil.isNullOrEmpty(intStr) ? 0 : Integer.parseInt(intStr);
    }
    return intValue;
  }
  
  protected long getLong(JsonParser jp) throws JsonParseException, IOException {
	  long longValue;    
	  if (jp.getCurrentToken().isNumeric())
	  {
	  	longValue = jp.getLongValue();
	  }
	  else
	  {
	      String longStr = getString(jp);
	      longValue = StringUtil.isNullOrEmpty(longStr) ? 0L : Long.parseLong(longStr);
	  }
	  return longValue;
  }
  
  protected Date getDate(JsonParser jp) throws JsonParseException, IOException {
    // The long is read as milliseconds since the epoch, so a missing or empty value gives a Date
    // at the epoch itself.
    return new Date(getLong(jp));   
  }
  
  protected double getDouble(JsonParser jp) throws JsonParseException, IOException {
 	  double doubleValue;
	  if (jp.getCurrentToken().isNumeric())
	  {
	  	doubleValue = jp.getDoubleValue();
	  }
	  else
	  {
	      String dblStr = getString(jp);
	      doubleValue = StringUtil.isNullOrEmpty(dblStr) ? 0.0 : Double.parseDouble(dblStr);
	  }
	  return doubleValue;
	  
    
  }
  
  protected boolean getBoolean(JsonParser jp) throws JsonParseException, IOException {
        // Unlike the numeric readers, there is no text fallback, so "true" in quotes is not
        // converted here.
        return jp.getBooleanValue();    
  }
  
  protected String[] getStringsArray(JsonParser jp) throws JsonParseException, IOException {
    ArrayList<String> items = new ArrayList<String>();
    while (jp.nextToken() != JsonToken.END_ARRAY) {
      // getText is used directly rather than getString, so a JSON null element is stored as the
      // text "null", not as Java null.
      items.add(jp.getText());
    }
    String[] longArray = new String[items.size()];  
    items.toArray(longArray);
    return longArray;
  }
  
  
  protected long[] getLongsArray(JsonParser jp) throws JsonParseException, IOException {
    ArrayList<Long> items = new ArrayList<Long>();
    while (jp.nextToken() != JsonToken.END_ARRAY) 
    {
    	JsonToken tok = jp.getCurrentToken();
    	if (tok.isNumeric())
    	{
    		items.add(jp.getLongValue());
    	}
    	else
    	{
    		// A text element such as "7" gives 7, but an empty, null or "null" element makes
    		// parseLong throw NumberFormatException instead of giving 0 as getLong does.
    		items.add(Long.parseLong(getString(jp)));
    	}
    }
    long[] longArray = new long[items.size()];  
    for (int i = 0; i < items.size(); i++)
    {
    	longArray[i] = items.get(i);
    }
    return longArray;
  }
  
  // Skips tokens until the end of the current object.
  protected void moveToNextObjectPosition(JsonParser jp) throws IOException {
	    while (jp.nextToken() != JsonToken.END_OBJECT) {
	      
	    }
  }
}
