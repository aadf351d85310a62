/*
 * Base class for outgoing command parameters. Subclasses expose their values through getters
 * marked with CommandJSONParameter, and addJSONParametersTo copies those values into a JSON object
 * the caller supplies. A null JSON object is rejected before anything is written.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OutgoingCommandParameters {

    public void addJSONParametersTo(JSONObject jsonObject) throws InvocationTargetException, IllegalAccessException, JSONException {

        if(jsonObject == null) {
            throw new IllegalArgumentException("JSON object cannot be null!");
        }

        // getMethods lists only public methods, inherited ones included, in no fixed order. An
        // annotated getter therefore has to be public, and when two getters share a key the one
        // invoked last wins.
        for(Method method : this.getClass().getMethods()) {

            if(method.isAnnotationPresent(CommandJSONParameter.class)) {

                method.setAccessible(true);
                CommandJSONParameter JSONParameter = method.getAnnotation(CommandJSONParameter.class);
                Object value = method.invoke(this);

                if(value != null) { //null values are left out
                    jsonObject.put(JSONParameter.JSONKeyName(), value);
                }
            }
        }
    }
}
