/*
 * Turns a finished start-over stream request into a launch of the local player. The callback acts
 * only when the event is Completed and the stream has a start-over URL. It then passes that URL,
 * together with the program, channel, titles, closed-caption flag and duration that the shared
 * LocalPlayerManager holds at that moment, to IntentManager and tags the content as StartOver.
 */
package au.com.velriria.app.service;

import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.library.communication.entity.StartOverStream;
import au.com.velriria.library.communication.notification.IStartOverCallback;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;

class LocalPlayerManagerStartOverCallback implements IStartOverCallback {

    /**
     * Supplies the program, channel, titles and duration that the launch reads when the callback
     * fires, not when it is built.
     */
    final LocalPlayerManager localPlayerManager;

    LocalPlayerManagerStartOverCallback(LocalPlayerManager localPlayerManager) {
        this.localPlayerManager = localPlayerManager;
    }

    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState, StartOverStream startOverStream) {
        // Any other event, a null stream or a null URL ends the callback without launching
        // anything or reporting back.
        if (taskEvent == TaskEvent.Completed && null != startOverStream && null != startOverStream.getStartOverUrl())
            IntentManager.getInstance().intentLaunchLocalPlayer(
                    localPlayerManager.getTopActivity(),
                    localPlayerManager.currentProgramEPGId,
                    localPlayerManager.currentChannelId,
                    localPlayerManager.currentTitle,
                    localPlayerManager.currentSubtitle,
                    startOverStream.getStartOverUrl(),
                    false, false,
                    null,
                    ContentType.StartOver.getValue(),
                    null,
                    "0",
                    0, 0, 0L, false,
                    localPlayerManager.isCCAvailable(), true, true, localPlayerManager.currentProgramDurationInFromToFormat, false);
    }

}
