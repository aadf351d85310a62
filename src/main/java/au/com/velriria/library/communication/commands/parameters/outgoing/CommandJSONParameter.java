/*
 * Marks a public no-argument getter whose return value is written under JSONKeyName. Runtime
 * retention lets the reflective serializer find it.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CommandJSONParameter {

    String JSONKeyName();
}
