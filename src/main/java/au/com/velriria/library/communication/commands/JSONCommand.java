package au.com.velriria.library.communication.commands;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that defines the identification name and some properties for outgoing commands to be executed
 * or for incoming commands to be processed!
 *
 * For outgoing commands:
 *      - JSONTypeName defines the type of the command that goes to STB
 *      - isQueueable defines whether the parent class should raise the wake-up flag and add the command into the queue for
 *      later sending when the connection to STB is restored or whether the
 *      command needs to be executed just now and as soon as possible.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JSONCommand {

    /**
     * Defines the type of the command that goes to STB
     *
     * @return String defining type of the message
     */
    String JSONTypeName();

    /**
     * Defines whether the command should be tried to be sent immediately and in background
     * if the connection to STB is not available or whether the command should be added into the
     * pending queue to be sent later (when connection is restored)
     * @return boolean
     */
    boolean isQueueable() default true;

    /**
     * (incoming command) Defines whether the command requires a set top box.
     *
     * @return boolean
     */
    boolean requiresSetTopBox() default true;

    /**
     * (incoming command) Defines whether the incoming command's sender needs * to be * the currently targeted STB of the app.
     * If this is false then the command gotta be processed no matter who has sent it - which STB it is paired with the phone/app...
     * @return boolean
     */
    boolean onlyPairedSetTopBox() default true;

}
