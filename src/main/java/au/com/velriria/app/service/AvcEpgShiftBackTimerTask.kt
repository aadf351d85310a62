package au.com.velriria.app.service

import au.com.velriria.library.app.common.AVCProgramInterface

import java.util.TimerTask

class AvcEpgShiftBackTimerTask(
    private val virtualChannelManager: AVCProgramInterface,
    private val channelId: String,
    private val model: PlayerActivityViewModel
) : TimerTask() {
    // Clears the currently watched virtual program of the channel and drops its timer
    override fun run() {
        virtualChannelManager.setCurrentlyWatchingVirtualProgramId(null, channelId, 0)
        // Runs on the Timer's thread; removing the entry keeps the map limited to channels with a
        // pending shift-back.
        model.avcEpgShiftTimerMap.remove(channelId)
    }
}
