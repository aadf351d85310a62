/*
 * Sends each registered message type again and again on a timer until its attempts run out or it
 * is removed. addMessage creates or restarts an entry and posts its runnable. Each run goes
 * through resendMessage, which counts down and either reposts or drops the entry. removeMessage
 * cancels the pending post and drops the entry.
 */
package au.com.valvaza.components.managers.communication;

import android.os.Handler;

import java.util.ArrayList;

public class CommunicationMessageManager implements
		ICommunicationMessageManager {

	/**
	 * Built by the first getInstance call; later calls return it and ignore the manager they pass.
	 */
	private static ICommunicationMessageManager instance = null;
	private ICommunicationManager commManager;
	private Handler handler;
	private ArrayList<MessageDetails> msgList;
	private Runnable runnableItem;
	private MessageDetails msgDetails;

	private CommunicationMessageManager(ICommunicationManager CommManager) {
		commManager = CommManager;
		// The no-argument Handler binds to the calling thread's Looper, so the first getInstance
		// call must come from a thread that has one, and every resend runs on that thread.
		handler = new Handler();
		msgList = new ArrayList<MessageDetails>();
	}

	public static ICommunicationMessageManager getInstance(
			ICommunicationManager commManager) {
		if (instance == null) {
			instance = new CommunicationMessageManager(commManager);
		}
		return instance;
	}

	/**
	 * Each run sends once. With 3 attempts, runs one and two repost the runnable, and run three
	 * removes the entry and sends a last time: three sends.
	 */
	private void resendMessage(String msgType) {
		int iListItem = getMsgItem(msgType);
		if (iListItem != -1) {
			msgDetails = msgList.get(iListItem);
			int miRetryAttempts = msgDetails.getRetryAttempts();
			// A starting count of zero or less still gives one send: it drops below one here, the
			// entry is removed and the message goes out once.
			miRetryAttempts--;
			if (miRetryAttempts > 0) {
				msgDetails.setRetryAttempts(miRetryAttempts);
				// renew the callback for next resend
				handler.postDelayed(msgDetails.getMsgRunnable(),
						msgDetails.getRetryInterval());
			} else {
				msgList.remove(iListItem);
			}
		}
		commManager.sendSimpleMessage(msgType);
	}

	/**
	 * Linear scan that returns the first matching index or -1; a null msgType throws
	 * NullPointerException.
	 */
	private int getMsgItem(String msgType) {
		int iItemIdx = -1;
		for (int iCntr = 0; iCntr < msgList.size(); iCntr++) {
			if (msgType.equals(msgList.get(iCntr).getMsgType())) {
				iItemIdx = iCntr;
				break;
			}
		}
		return iItemIdx;
	}

	@Override
	public void addMessage(final String msgType, int RetryInterval,
			int RetryAttempts) {
		int iListItem = getMsgItem(msgType);
		if (iListItem != -1) {
			// already exists so update
			msgDetails = msgList.get(iListItem);
			runnableItem = msgDetails.getMsgRunnable();
			// Cancelling the pending post before the same runnable is reposted below restarts its
			// timer instead of starting a second resend chain.
			handler.removeCallbacks(runnableItem);
			msgDetails.setRetryInterval(RetryInterval);
			msgDetails.setRetryAttempts(RetryAttempts);
		} else {
			// add to list
			runnableItem = new Runnable() {
				@Override
				public void run() {
					resendMessage(msgType);
				}
			};
			msgList.add(new MessageDetails(msgType, RetryInterval,
					RetryAttempts, runnableItem));
		}
		// Nothing is sent now: with an interval of 1000 ms and 3 attempts, sends go out at about
		// 1000, 2000 and 3000 ms.
		handler.postDelayed(runnableItem, RetryInterval);
	}

	@Override
	public void removeMessage(final String msgType) {

		int iListItem = getMsgItem(msgType);
		if (iListItem != -1) {
			// removeCallbacks matches the exact runnable object, which is why each entry keeps the
			// one it was posted with.
			handler.removeCallbacks(msgList.get(iListItem).getMsgRunnable());
			msgList.remove(iListItem);
		}
	}

	private class MessageDetails {

		private String msgType;
		private int retryInterval;
		private int retryAttempts;
		private Runnable msgRunnable;

		public MessageDetails(String msgType, int retryInterval,
				int retryAttempts, Runnable msgRunnable) {
			this.msgType = msgType;
			this.retryInterval = retryInterval;
			this.retryAttempts = retryAttempts;
			this.msgRunnable = msgRunnable;
		}

		public String getMsgType() {
			return msgType;
		}

		public int getRetryInterval() {
			return retryInterval;
		}

		public void setRetryInterval(int retryInterval) {
			this.retryInterval = retryInterval;
		}

		public int getRetryAttempts() {
			return retryAttempts;
		}

		public void setRetryAttempts(int retryAttempts) {
			this.retryAttempts = retryAttempts;
		}

		public Runnable getMsgRunnable() {
			return msgRunnable;
		}
	}
}
