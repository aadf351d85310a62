/*
 * Remote-control contract: each no-argument method sends one fixed button press, and
 * sendKeyboardCommand passes a caller-chosen key code. In DPadManager, buttons go out as named
 * keys except play/pause. A button's method name does not always match the key it sends.
 */
package au.com.valvaza.components.managers.communication;

public interface IDPadManager {

	public abstract void sendMuteCommand();

	public abstract void sendInfoCommand();

	public abstract void sendMenuCommand();

	public abstract void sendExitCommand();

	public abstract void sendBackCommand();

	public abstract void sendVolUpCommand();

	public abstract void sendVolDownCommand();

	public abstract void sendChUpCommand();

	public abstract void sendChDownCommand();

	public abstract void sendPawCommand();

	public abstract void sendDPadLeftCommand();

	public abstract void sendDPadRightCommand();

	public abstract void sendDPadUpCommand();

	public abstract void sendDPadDownCommand();

	public abstract void sendRedCommand();

	public abstract void sendGreenCommand();

	public abstract void sendYellowCommand();

	public abstract void sendBlueCommand();

	public abstract void sendRecordCommand();

	public abstract void sendMsgCommand();

	public abstract void sendTextCommand();

	public abstract void sendClearCommand();

	public abstract void sendStopCommand();

	public abstract void sendRewindCommand();

	public abstract void sendPlayPauseCommand();

	public abstract void sendPlayCommand();

	public abstract void sendPauseCommand();

	public abstract void sendForwardCommand();

	/**
	 * DPadManager forwards this code unchanged in a KEYCODE message.
	 */
	public abstract void sendKeyboardCommand(int keyCode);

}
