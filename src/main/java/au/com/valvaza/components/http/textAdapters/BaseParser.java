/*
 * Same error-handling shape as the JSON BaseParser, but for raw text: doParse does the work, and
 * parse logs any exception and returns a fresh T, or null if T cannot be built.
 */
package au.com.valvaza.components.http.textAdapters;

import android.util.Log;

public abstract class BaseParser<T> {

    private final Class<T> parsedType;

    protected BaseParser(Class<T> clz) {
        this.parsedType = clz;
    }

    public T parse(String textObject) {
        T parsedObject = null;

        try {
            parsedObject = doParse(textObject);
        } catch(Exception exc) {
            Log.w(getClass().getSimpleName(), "Error when trying to process: " + String.valueOf(textObject));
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

    public abstract T doParse(String textObject);

}
