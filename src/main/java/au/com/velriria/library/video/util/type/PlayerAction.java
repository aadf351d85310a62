/*
 * Actions a player reports through its callback, covering window and system UI changes, channel
 * changes, seeking, pausing, timeouts and interruptions.
 */
package au.com.velriria.library.video.util.type;

public enum PlayerAction {
    Started,
    StartPlaying,
    Back,
    Close,
    Maximize,
    Minimize,
    HideSystemUI,
    ShowSystemUI,
    Restore,
    ChannelChange,
    Timeout,
    ConcurrencyInterrupt,
    RestrictionRegional,
    Seek,
    Pause,
    Resume
}
