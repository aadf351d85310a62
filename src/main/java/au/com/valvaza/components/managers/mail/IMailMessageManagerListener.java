/*
 * Callbacks fired when a whole message list is refreshed or one new message arrives.
 */
package au.com.valvaza.components.managers.mail;

import au.com.valvaza.model.MailboxMessage;

import java.util.List;

public interface IMailMessageManagerListener {
    void onMailMessagesListRefresh(List<MailboxMessage> mailMessages);

    void onNewMailMessage(MailboxMessage message);
}
