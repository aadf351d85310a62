/*
 * Issues a GET for the start-over stream of one program and reports the outcome through
 * IStartOverCallback. Events before completion are forwarded with no data. parseResponse reads the
 * body into a StartOverStream, stamps it with the requested program ID and passes it on.
 */
package au.com.velriria.library.communication.request.core

import au.com.velriria.library.communication.entity.StartOverStream
import au.com.velriria.library.communication.notification.IStartOverCallback
import au.com.velriria.library.communication.parser.StartOverStreamReader
import au.com.velriria.library.communication.type.HttpRequestMethod
import au.com.velriria.library.communication.type.RequestState
import au.com.velriria.library.communication.type.TaskEvent

import java.io.InputStream

/**
 * Start over stream request.
 *
 * @property programId Program ID.
 * @property callback Callback interface.
 */
class StartOverStreamRequest(useCache: Boolean, var programId: String, var callback: IStartOverCallback) : FetchHttpRequest(useCache) {

    override fun getHttpRequestMethod() = HttpRequestMethod.GET

    override fun getDataIdentifier() = 0

    override fun getUrlAddress() = "/v3/npvr/startover?program_id=$programId"

    /**
     * The data key is the URL, so each program ID gets its own key.
     */
    override fun getDataKey() = urlAddress

    override fun onRequestEvent(taskEvent: TaskEvent, requestState: RequestState) {
        callback.onEvent(taskEvent, requestState, null)
    }

    /**
     * Parse response.
     *
     * @param inputStream Data.
     */
    override fun parseResponse(inputStream: InputStream) {
        // Any exception from parsing, or from the success callback itself, is turned into an Error
        // event with UnexpectedException and no data.
        try {
            val startOverStream: StartOverStream = StartOverStreamReader.parseStartOverStream(inputStream)
            startOverStream.epgProgramId = programId
            callback.onEvent(TaskEvent.Completed, RequestState.Successful, startOverStream)
        }
        catch (ex : Exception) {
            callback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null)
        }
    }
}
