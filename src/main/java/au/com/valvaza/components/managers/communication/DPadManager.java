/*
 * Turns each remote-control button into one JSON key message and hands it to the communication
 * manager's sendMessage. Most buttons go through sendDPadMessage as a named KEYEVENT. Play/pause
 * and arbitrary keyboard input go through sendDPadKeyboardMessage as a numeric KEYCODE. Nothing is
 * queued or retried here, and a JSON build failure is only printed.
 */
package au.com.valvaza.components.managers.communication;

import org.json.JSONException;
import org.json.JSONObject;

public class DPadManager implements IDPadManager {

	private ICommunicationManager communicationManager;

	public DPadManager(ICommunicationManager communicationManager) {
		this.communicationManager = communicationManager;
	}

	@Override
	public void sendMuteCommand() {
		sendDPadMessage("KEY_MUTE");
	}

	@Override
	public void sendInfoCommand() {
		sendDPadMessage("KEY_INFO");
	}

	@Override
	public void sendMenuCommand() {
		sendDPadMessage("KEY_MENU");
	}

	@Override
	public void sendExitCommand() {
		sendDPadMessage("KEY_QUIT");
	}

	@Override
	public void sendBackCommand() {
		sendDPadMessage("KEY_BACK");
	}

	@Override
	public void sendVolUpCommand() {
		sendDPadMessage("KEY_VOLUME_UP");
	}

	@Override
	public void sendVolDownCommand() {
		sendDPadMessage("KEY_VOLUME_DOWN");
	}

	@Override
	public void sendChUpCommand() {
		sendDPadMessage("KEY_CHANNEL_UP");
	}

	@Override
	public void sendChDownCommand() {
		sendDPadMessage("KEY_CHANNEL_DOWN");
	}

	@Override
	public void sendPawCommand() {
		sendDPadMessage("KEY_SELECT");
	}

	@Override
	public void sendDPadLeftCommand() {
		sendDPadMessage("KEY_LEFT");
	}

	@Override
	public void sendDPadRightCommand() {
		sendDPadMessage("KEY_RIGHT");
	}

	@Override
	public void sendDPadUpCommand() {
		sendDPadMessage("KEY_UP");
	}

	@Override
	public void sendDPadDownCommand() {
		sendDPadMessage("KEY_DOWN");
	}

	@Override
	public void sendRedCommand() {
		sendDPadMessage("KEY_RED");
	}

	@Override
	public void sendGreenCommand() {
		// Unlike the red, yellow and blue buttons, green does not send a colour key name; it sends
		// KEY_OPTIONS.
		sendDPadMessage("KEY_OPTIONS");
	}

	@Override
	public void sendYellowCommand() {
		sendDPadMessage("KEY_YELLOW");
	}

	@Override
	public void sendBlueCommand() {
		sendDPadMessage("KEY_BLUE");
	}

	@Override
	public void sendRecordCommand() {
		sendDPadMessage("KEY_RECORD");
	}

	@Override
	public void sendMsgCommand() {
		sendDPadMessage("KEY_MESSAGES");
	}

	@Override
	public void sendTextCommand() {
		sendDPadMessage("KEY_SUBTITLE");
	}

	@Override
	public void sendClearCommand() {
		sendDPadMessage("KEY_CLEAR");
	}

	@Override
	public void sendStopCommand() {
		sendDPadMessage("KEY_STOP");
	}

	@Override
	public void sendRewindCommand() {
		sendDPadMessage("KEY_REWIND");
	}

	@Override
	public void sendPlayPauseCommand() {
		// Goes out as a numeric KEYCODE message rather than a named key, unlike the separate play
		// and pause buttons.
		sendDPadKeyboardMessage(202);
	}

	@Override
	public void sendPlayCommand() {
		sendDPadMessage("KEY_PLAY");
	}

	@Override
	public void sendPauseCommand() {
		sendDPadMessage("KEY_PAUSE");
	}

	@Override
	public void sendForwardCommand() {
		sendDPadMessage("KEY_FAST_FORWARD");
	}

	@Override
	public void sendKeyboardCommand(int keyCode) {
		// The code is forwarded unchanged, with no range check.
		sendDPadKeyboardMessage(keyCode);
	}

	/**
	 * Builds a message of the form {type: KEYEVENT, keyName: name}. If building throws
	 * JSONException, the stack trace is printed, nothing is sent and the caller is not told.
	 */
	private void sendDPadMessage(String keyName) {
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("type", "KEYEVENT");
			jObject.put("keyName", keyName);
			communicationManager.sendMessage(jObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as sendDPadMessage, but the message has type KEYCODE and an integer keyCode field,
	 * so the receiver gets a raw code instead of a key name.
	 */
	private void sendDPadKeyboardMessage(int keyCode) {
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("type", "KEYCODE");
			jObject.put("keyCode", keyCode);
			communicationManager.sendMessage(jObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void downloadQueueFull(long id) {
	}

	public void downloadPlayable(long id) {
	}

	public void downloadRemoved(long id) {
	}

	public void downloadCreated(long id, boolean playable) {
	}

}
