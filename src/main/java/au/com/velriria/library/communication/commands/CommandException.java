/*
 * Checked exception for command failures, carrying only a detail message.
 */
package au.com.velriria.library.communication.commands;

public class CommandException extends Exception {
    public CommandException(String detailMessage) {
        super(detailMessage);
    }

}
