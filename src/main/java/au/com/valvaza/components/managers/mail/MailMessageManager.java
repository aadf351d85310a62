/*
 * Keeps the mailbox in the data store in step with mail messages from the STB and tells registered
 * listeners about changes. The constructor subscribes to three incoming message types and to
 * pairing events. onMessageReceived hands each payload to the parser, and parsed results come back
 * through the producer callbacks on this same object. Messages live in the data store, while read
 * state is kept separately as an id list in the config manager and is copied onto each message
 * whenever it is fetched. An unpair empties the stored mailbox.
 */
package au.com.valvaza.components.managers.mail;

import au.com.valvaza.Logger;
import au.com.valvaza.components.http.json.IStbMailMessageProducer;
import au.com.valvaza.components.http.json.StbMailMessageParser;
import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.components.managers.ListenersCollection;
import au.com.valvaza.components.managers.communication.ICommunicationManager;
import au.com.valvaza.components.managers.communication.IStbMessageListener;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.model.MailboxMessage;

import java.util.ArrayList;

import org.codehaus.jackson.JsonParser;

public class MailMessageManager implements IMailMessageManager, IStbMessageListener, IPairingManager.IPairingManagerListener, IStbMailMessageProducer {
    private Logger log = Logger.MailMessageManager;

    private StbMailMessageParser parser = new StbMailMessageParser();

    private ICommunicationManager communicationManager;
    private IDataStoreManager dataStoreManager;
    private IPairingManager pairingManager;
    private IConfigManager configManager;
    /**
     * Filled only through addListener and removeListener; notified from onMessageCreated and
     * onParsingComplete.
     */
    private ListenersCollection<IMailMessageManagerListener> listeners;

    // ----------------------------------------
    // Public methods/properties
    // ----------------------------------------
    public MailMessageManager(ICommunicationManager communicationManager, IDataStoreManager dataStoreManager, IPairingManager pairingManager, IConfigManager configManager) {
        this.communicationManager = communicationManager;
        this.dataStoreManager = dataStoreManager;
        this.pairingManager = pairingManager;
        this.configManager = configManager;
        // Registering here is what lets onUnpair clear the stored mailbox whenever the pairing
        // manager reports an unpair.
        this.pairingManager.addListener(this);

        listeners = new ListenersCollection<>();

        // onMessageReceived branches on these same three strings and ignores any other type.
        this.communicationManager.addListener("NEW_MESSAGE", this);
        this.communicationManager.addListener("MESSAGE_LIST", this);
        this.communicationManager.addListener("MESSAGE_READ", this);
    }

    // ----------------------------------------
    // IStbMessageListener implementation
    // ----------------------------------------

    @Override
    public void onMessageReceived(String type, long timestamp, JsonParser jp) {
        try {
            if (type.equals("NEW_MESSAGE")) {
                // The parser receives this object as its producer, so results come back through
                // onMessageCreated, onMessageRead or onParsingComplete.
                parser.parseNewMessage(jp, this);
            }
            else if (type.equals("MESSAGE_READ")) {
                parser.parseMessageRead(jp, this);
            }
            else if (type.equals("MESSAGE_LIST")) {
                // The store is emptied before parsing, so the incoming list replaces the stored
                // one instead of being merged into it.
                dataStoreManager.clearAllMailMessages();
                parser.parseMessageList(jp, this);
            }
        } catch (Exception e) {
            // Every parse failure is logged and swallowed here, so it never reaches the
            // communication manager; after a failed MESSAGE_LIST the store keeps only what was
            // added before the failure.
            log.exception("Exception caught in mail manager", e);
        }
    }

    /**
     * The isRead flag held by the store is overwritten on every message from the config's read-id
     * list. Each message costs a fresh fetch of that list and a linear scan.
     */
    @Override
    public ArrayList<MailboxMessage> getAllMessages() {
        ArrayList<MailboxMessage> messages = dataStoreManager.getAllMailboxMessages();
        for (MailboxMessage message : messages) {
            message.isRead = hasMessageBeenRead(message.id);
        }
        return messages;
    }

    @Override
    public boolean addListener(IMailMessageManagerListener listenerToAdd) {
        return listeners.addListener(listenerToAdd);
    }

    @Override
    public boolean removeListener(IMailMessageManagerListener listenerToRemove) {
        return listeners.removeListener(listenerToRemove);
    }

    @Override
    public MailboxMessage getMessageById(long messageId) {
        MailboxMessage msg = dataStoreManager.getMessageById(messageId);
        // Read state is filled in the same way as in getAllMessages.
        msg.isRead = hasMessageBeenRead(messageId);
        return msg;
    }

    /**
     * Linear search of the saved read ids. For example, with saved ids {4, 9}, an id of 9 returns
     * true and 5 returns false. An empty array always gives false.
     */
    private boolean hasMessageBeenRead(long messageId) {
        long[] readMessageIds = configManager.getReadMessagesIds();
        for (long id : readMessageIds) {
            if (messageId == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void markMessageAsRead(MailboxMessage msg) {
        // Copies the list into an array one slot longer and appends the id. For example, saved {4,
        // 9} with msg.id 12 become {4, 9, 12}. An id that is already present is appended again,
        // and hasMessageBeenRead still returns true on the first match.
        long[] readMessageIds = configManager.getReadMessagesIds();
        long[] newList = new long[readMessageIds.length + 1];
        System.arraycopy(readMessageIds, 0, newList, 0, readMessageIds.length);
        newList[readMessageIds.length] = msg.id;

        configManager.setReadMessagesIds(newList);
        configManager.save();

        // Only the passed object is updated; copies fetched earlier keep their old flag until they
        // are fetched again.
        msg.isRead = true;
    }


    // ----------------------------------------
    // IPairingManagerListener implementation
    // ----------------------------------------

    @Override
    public void onPairSuccess() {
        // Do nothing
    }

    @Override
    public void onPairFail() {
        // Do nothing
    }

    @Override
    public void onEulaReceived(final String eulaUrl) {
        // Do nothing
    }

    @Override
    public void onUnpair() {
        // An empty array drops every stored message, while the read-id list in the config is left
        // unchanged.
        dataStoreManager.setMailboxMessages(new MailboxMessage[] {});
    }

    // ----------------------------------------
    // IStbMailMessageProducer implementation
    // ----------------------------------------

    @Override
    public void onStbDataReceived() {

    }

    @Override
    public void requestMessageListRefresh() {
        // Only sends the request; the list arrives later as MESSAGE_LIST through
        // onMessageReceived.
        communicationManager.sendSimpleMessage("MESSAGE_LIST");
    }

    @Override
    public void onMessageCreated(final MailboxMessage message) {
        // The message is stored before listeners are notified, so a listener that queries the
        // manager already sees it.
        dataStoreManager.addMailboxMessage(message);

        listeners.notifyAll(new ListenersCollection.INotificable<IMailMessageManagerListener>() {
            @Override
            public void notifyListener(IMailMessageManagerListener listener) {
                listener.onNewMailMessage(message);
            }
        });
    }

    @Override
    public void onMessageRead(MailboxMessage message) {

    }

    @Override
    public void onParsingComplete() {
        listeners.notifyAll(new ListenersCollection.INotificable<IMailMessageManagerListener>() {
            @Override
            public void notifyListener(IMailMessageManagerListener listener) {
                // getAllMessages runs once per listener, so each listener gets its own list with
                // freshly applied read flags.
                listener.onMailMessagesListRefresh(getAllMessages());
            }
        });
    }

    @Override
    public MailboxMessage[] getUnreadMessages() {
        // Because this builds on getAllMessages, read state comes from the config list. An empty
        // mailbox yields a zero-length array.
        ArrayList<MailboxMessage> unreadMessages = new ArrayList<>();
        ArrayList<MailboxMessage> allMessages = getAllMessages();
        for (MailboxMessage message : allMessages) {
            if (!message.isRead) {
                unreadMessages.add(message);
            }
        }
        return unreadMessages.toArray(new MailboxMessage[unreadMessages.size()]);
    }
}
