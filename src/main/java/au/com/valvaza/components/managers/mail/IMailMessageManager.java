/*
 * Defines the mail operations other components use: registering listeners, requesting a list
 * refresh, looking up messages and tracking which ones have been read.
 */
package au.com.valvaza.components.managers.mail;

import au.com.valvaza.model.MailboxMessage;

import java.util.ArrayList;

public interface IMailMessageManager {
    boolean addListener(IMailMessageManagerListener listenerToAdd);
    boolean removeListener(IMailMessageManagerListener listenerToRemove);

    void requestMessageListRefresh();

    MailboxMessage getMessageById(long id);

    void markMessageAsRead(MailboxMessage msg);

    ArrayList<MailboxMessage> getAllMessages();

    MailboxMessage[] getUnreadMessages();
}
