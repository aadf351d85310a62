/*
 * Runs as a WorkManager RxWorker that follows a download already handled by the shared
 * VisualOnManager instead of starting one. It polls the manager's progress, publishes a percentage
 * as work progress on each poll, and finishes with success once the downloaded duration reaches
 * the total. Any error ends the polling and still produces success. Stopping the work pauses the
 * manager.
 */
package au.com.velriria.library.video.download.worker

import android.content.Context
import android.util.Log
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import au.com.velriria.library.video.util.VisualOnManager
import com.visualon.VOOSMPStreamingDownloader.VOOSMPStreamingDownloaderListener.VOOSMPStreamingDownloaderProgressInfo
import io.reactivex.Observable
import io.reactivex.Single

class DownloadWorker(appContext: Context, workerParams: WorkerParameters)
    :RxWorker(appContext, workerParams) {

    private val Progress = "Progress"

    private val visualOnManager : VisualOnManager = VisualOnManager.getInstance(appContext.applicationContext)

    private lateinit var currentProgressInfo: VOOSMPStreamingDownloaderProgressInfo

    override fun createWork() : Single<Result>{
        val itemID = inputData.getString("item_id")
        val hlsURL = inputData.getString("hls_url")

        // Seeds the field the stop condition reads; each poll in the map below overwrites it.
        currentProgressInfo = visualOnManager.getProgress()

        val downloadingObservable = Observable.fromCallable{ visualOnManager.getProgress() }
            .map {progressInfo -> currentProgressInfo = progressInfo
                // Percentage of duration downloaded, e.g. 30 of 120 gives 25.0.
                setProgressAsync(workDataOf(Progress to  (progressInfo.downloadedStreamDuration.toFloat() / progressInfo.totalStreamDuration.toFloat()) * 100f))
                Log.d("DownloadWorker", "progress percentage : ${(progressInfo.downloadedStreamDuration.toFloat() / progressInfo.totalStreamDuration.toFloat()) * 100f}")
            }

        // Poll the downloader until the whole stream has been downloaded
        return downloadingObservable.repeatUntil (
            {
                // Polling restarts immediately after each emission and stops only when downloaded
                // is at least total and both are positive, so a 0 of 0 state before the download
                // starts keeps polling.
                currentProgressInfo.downloadedStreamDuration - currentProgressInfo.totalStreamDuration >= 0L
                        && currentProgressInfo.downloadedStreamDuration > 0L
                        && currentProgressInfo.totalStreamDuration > 0L
            }).onErrorResumeNext(Observable.empty<Int>())
            .toList().map { Result.success() }
    }

    override fun onStopped(){
        super.onStopped()
        // Pauses the shared manager when WorkManager stops this work.
        visualOnManager.pause()
    }
}
