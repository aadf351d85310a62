/*
 * Turns a JSONObject into a T through the subclass's doParse, and gives subclasses helpers for
 * lenient integer parsing and for joining JSON arrays into delimited strings. parse never lets an
 * exception from doParse escape; it logs it and substitutes a fresh T.
 */
package au.com.valvaza.components.http.jsonAdapters;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T> {

    private final Class<T> parsedType;

    protected BaseParser(Class<T> clz) {
        this.parsedType = clz;
    }

    public T parse(JSONObject jsonObject) {
        T parsedObject = null;

        try {
            parsedObject = doParse(jsonObject);
        } catch(Exception exc) {
            Log.w(getClass().getSimpleName(), "Error when trying to process: " + String.valueOf(jsonObject));
            exc.printStackTrace();
            try {
                return parsedType.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return parsedObject;
    }

    protected static int safeParseInt(String parseString) {
        int result = 0;

        // Null or non-numeric text yields 0, e.g. "42" gives 42 but "4x" gives 0.
        try {
            result = Integer.valueOf(parseString);
        } catch(NumberFormatException nfe) {}

        return result;
    }

    public abstract T doParse(JSONObject jsonObject) throws JSONException;

    protected String getJsonIds(JSONArray jsonArray) {
        int length = jsonArray.length();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // The comma goes in only once text exists, so ids "a" and "b" give "a,b". An element
            // without a string "id" is logged and adds no id itself.
            if (sb.length() > 0) {
                sb.append(",");
            }
            try {
                sb.append(jsonArray.getJSONObject(i).getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    protected String join(JSONArray stringBuffer,String sep) throws JSONException {
        if(stringBuffer.length()==0){
            return "";
        }
        // The first element seeds the buffer so sep appears only between elements, e.g. ["a","b"]
        // with ", " gives "a, b". A non-string element throws JSONException to the caller.
        StringBuffer s = new StringBuffer(stringBuffer.getString(0));
        for(int i=1;i<stringBuffer.length();)
            s.append(sep).append(stringBuffer.getString(i++));
        return s.toString();
    }

}
