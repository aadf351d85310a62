/*
 * Base for the commands sent by CommandSender: it holds a non-null parameters object and turns
 * itself into JSON, taking "type" from the subclass's JSONCommand annotation and the remaining
 * fields from the parameters.
 */
package au.com.velriria.library.communication.commands.outgoing;

import android.util.Log;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.outgoing.OutgoingCommandParameters;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OutgoingCommand<T extends OutgoingCommandParameters> {

    private static final String TAG = "OutgoingCommand";
    protected final T parameters;

    /**
     * Null parameters are rejected here, so getJSONObject can use them without a check.
     */
    public OutgoingCommand(T parameters) {
        if (parameters == null) {
            throw new IllegalArgumentException("OutgoingCommand parameters cannot be null");
        }
        this.parameters = parameters;
    }

    /**
     * The type is written before the parameters add their fields, so a parameter that writes
     * "type" would replace it; a class without the annotation throws a plain Exception.
     */
    public JSONObject getJSONObject() throws Exception {
        JSONObject json = new JSONObject();

        JSONCommand ann = this.getClass().getAnnotation(JSONCommand.class);
        if (ann == null) {
            throw new Exception("CommandJSONType annotation missing on " + this.getClass().getName());
        }

        //set the type
        json.put("type", ann.JSONTypeName());

        //specific params
        populateJSONParameters(json);

        if(ann.JSONTypeName().equals("ARE_YOU_ALIVE")){
            Log.d(TAG, "STB-Sent ARE_YOU_ALIVE command!");
        }

        return json;
    }

    /**
     * Overridable hook; by default it hands all field writing to the parameters, and their
     * reflection errors propagate to the caller.
     */
    protected void populateJSONParameters(JSONObject json) throws JSONException, InvocationTargetException, IllegalAccessException{
        parameters.addJSONParametersTo(json);
    }

}
