/*
 * Counts down the given milliseconds with ten-second ticks that do nothing, then stops and
 * destroys the model's player when it finishes.
 */
package au.com.velriria.app.service

import android.os.CountDownTimer

class LiveStartOverCountDownTimer(millisInFuture: Long,
                                  private val model: PlayerActivityViewModel
) : CountDownTimer(millisInFuture, 10*1000) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        model.stopAndDestroyPlayer()
    }
}
