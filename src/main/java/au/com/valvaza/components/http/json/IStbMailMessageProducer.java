/*
 * StbMailMessageParser calls onMessageCreated for each message it builds, then onParsingComplete
 * when it is done.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.MailboxMessage;

/**
 * parser interface - handles mailbox messages list
 */
public interface IStbMailMessageProducer {

    void onMessageCreated(MailboxMessage mailboxMessage);

    void onParsingComplete();

    void onMessageRead(MailboxMessage mailboxMessage);

}
