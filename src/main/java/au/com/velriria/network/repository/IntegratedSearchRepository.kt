package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.apis.IntegratedSearchAPI
import au.com.velriria.network.model.EPGDetails
import au.com.velriria.network.model.IntegratedSearchResult
import au.com.velriria.network.model.IntegratedTitleDetail
import au.com.velriria.network.model.WTWActionResult
import au.com.velriria.network.model.WaysToWatchResult
import au.com.velriria.network.services.RetrofitService
import javax.inject.Inject

/**
 * Every method builds a new service from the base URL and account headers it is given, so requests
 * share no client state.
 */
class IntegratedSearchRepository @Inject constructor () : IntegratedSearch{

    companion object {
        /**
         * Shared instance beside the injectable constructor. The class holds no fields, so any
         * number of instances behave the same.
         */
        @JvmField val instance: IntegratedSearchRepository = IntegratedSearchRepository()
        fun getInstance(): IntegratedSearchRepository = instance
    }

    /***
     * get The search suggests
     * @param baseUrlString  base url of the end point
     * @param cookie  cookie of the account
     * @param capabilities capabilities of the account
     * @param deviceId  device id of the account
     * @param scope where the data is requested from
     */
    override fun requestSearchSuggestion(
        baseUrlString: String,
        cookie: String?,
        capabilities: String,
        deviceId: String?,
        scope: String
    ): MutableLiveData<IntegratedSearchResult> {
        // The service is built per call so that each request can use a different base URL, cookie,
        // capabilities and device id.
        val netApi = RetrofitService.createService(IntegratedSearchAPI::class.java, baseUrlString, cookie,
            capabilities, deviceId
        )

        // Returned empty. It receives exactly one value when the callback runs: the body, or null.
        val returnData = MutableLiveData<IntegratedSearchResult>()

        val call = netApi.requestPopularSearch(scope)

        // enqueue returns at once. On Android, Retrofit runs the callback on the main thread,
        // which the callback's direct value assignment depends on.
        call.enqueue(IntegratedSearchRepositorySearchSuggestionCallback(returnData))

        return returnData
    }

    /***
     *  search for the search string
     * @param baseUrlString  base url of the end point
     * @param cookie  cookie of the account
     * @param capabilities capabilities of the account
     * @param deviceId  device id of the account
     * @param searchString The search string to match
     * @param scope where the data is requested from
     * @param count max count of records needed
     */
    override fun requestIntegratedSearch(
        baseUrlString: String,
        cookie: String?,
        capabilities: String,
        deviceId: String?,
        searchString: String,
        scope: String,
        count: Int
    ): MutableLiveData<IntegratedSearchResult> {
        val netApi = RetrofitService.createService(IntegratedSearchAPI::class.java, baseUrlString, cookie,
            capabilities, deviceId
        )

        val returnData = MutableLiveData<IntegratedSearchResult>()

        // count is sent unchanged as the maximum number of records to return.
        val call = netApi.requestIntegratedSearch(searchString, scope, count)

        call.enqueue(IntegratedSearchRepositoryIntegratedSearchCallback(returnData))

        return returnData
    }


    /**
     * Coroutine form of requestWaysToWatch that returns the body directly instead of LiveData.
     */
    override suspend fun requestWaysToWatchCoroutine(
        baseUrlString: String,
        cookie: String?,
        capabilities: String,
        deviceId: String?,
        url: String
    ): WaysToWatchResult? {
        val netApi = RetrofitService.createService(IntegratedSearchAPI::class.java, baseUrlString, cookie,
            capabilities, deviceId
        )

        // execute() runs synchronously on the calling thread, so the caller must use a dispatcher
        // that allows blocking network I/O. A network failure throws an IOException rather than
        // returning null.
        val call = netApi.requestWaysToWatch(url)

        // body() is null for a non-2xx response, so null covers both an HTTP error and an empty
        // body.
        return call.execute().body()
    }

    /**
     * Initiates a network request to get Ways to watch details to the integrated search api
     * @param baseUrlString  base url of integrated search end point
     * @param cookie  cookie of the account
     * @param capabilities capabilities of the account
     * @param deviceId  device id of the account
     * @param url The relative url for ways to watch
     */
    override fun requestWaysToWatch(baseUrlString: String,
                                    cookie: String?,
                                    capabilities: String,
                                    deviceId: String?,
                                    url: String): MutableLiveData<WaysToWatchResult> {
        val netApi = RetrofitService.createService(IntegratedSearchAPI::class.java, baseUrlString, cookie,
            capabilities, deviceId
        )

        val returnData = MutableLiveData<WaysToWatchResult>()

        val call = netApi.requestWaysToWatch(url)

        call.enqueue(IntegratedSearchRepositoryWaysToWatchCallback(returnData))

        return returnData
    }

    /**
     * Initiates a network request to get the program details to the integrated search api
     * @param baseUrlString  base url of integrated search end point
     * @param cookie  cookie of the account
     * @param capabilities capabilities of the account
     * @param deviceId  device id of the account
     * @param url The relative url for the title details
     */
    override fun requestIntegratedTitleDetail(
        baseUrlString: String,
        cookie: String?,
        capabilities: String,
        deviceId: String?,
        url: String
    ): MutableLiveData<IntegratedTitleDetail> {
        val netApi = RetrofitService.createService(IntegratedSearchAPI::class.java, baseUrlString, cookie,
            capabilities, deviceId
        )

        val returnData = MutableLiveData<IntegratedTitleDetail>()

        val call = netApi.requestIntegratedTitleDetail(url)

        call.enqueue(IntegratedSearchRepositoryTitleDetailCallback(returnData))

        return returnData
    }

    /**
     * Initiates a network request to send a ways to watch action to the STB
     * @param baseUrlString  base url of integrated search end point
     * @param cookie  cookie of the account
     * @param capabilities capabilities of the account
     * @param deviceId  device id of the account
     * @param baseTitleId baseTitleId in program details web service
     * @param terminalId terminal id of the STB
     * @param wayToWatch way to watch details
     */
    override fun sendWTWActionToSTB(
        baseUrlString: String,
        cookie: String?,
        capabilities: String,
        deviceId: String?,
        baseTitleId: String,
        terminalId: String,
        wayToWatch: String
    ): MutableLiveData<WTWActionResult> {
        val netApi = RetrofitService.createService(IntegratedSearchAPI::class.java, baseUrlString, cookie,
            capabilities, deviceId
        )

        val returnData = MutableLiveData<WTWActionResult>()

        val call = netApi.sendWTWAction(baseTitleId, terminalId, wayToWatch)

        call.enqueue(IntegratedSearchRepositoryWtwActionCallback(returnData))

        return returnData
    }

    /**
     * Sends only the terminal id and search string, with no base title id or way-to-watch value.
     */
    override fun sendVevoWTWActionToSTB(
        baseUrlString: String,
        cookie: String?,
        capabilities: String,
        deviceId: String?,
        terminalId: String,
        searchString: String
    ): MutableLiveData<WTWActionResult> {
        val netApi = RetrofitService.createService(IntegratedSearchAPI::class.java, baseUrlString, cookie,
            capabilities, deviceId
        )

        val returnData = MutableLiveData<WTWActionResult>()

        val call = netApi.sendVevoWTWAction(terminalId, searchString)

        call.enqueue(IntegratedSearchRepositoryVevoWtwActionCallback(returnData))

        return returnData
    }

    /**
     * id is passed straight to the EPG details request. The LiveData gets null on any failure.
     */
    override fun requestEpgDetails(baseUrlString: String,
                                   cookie: String?,
                                   capabilities: String,
                                   deviceId: String?,
                                   id : String
    ): MutableLiveData<EPGDetails> {
        val netApi = RetrofitService.createService(IntegratedSearchAPI::class.java, baseUrlString, cookie,
            capabilities, deviceId
        )

        val returnData = MutableLiveData<EPGDetails>()

        val call = netApi.requestEPGDetails(id)

        call.enqueue(IntegratedSearchRepositoryEpgDetailsCallback(returnData))

        return returnData
    }

    /**
     * Coroutine form of requestIntegratedTitleDetail. It has the same blocking execute() and
     * null-on-error rules as requestWaysToWatchCoroutine.
     */
    override suspend fun requestIntegratedTitleDetailCoroutine(
        baseUrlString: String,
        cookie: String?,
        capabilities: String,
        deviceId: String?,
        url: String
    ): IntegratedTitleDetail? {
        val netApi = RetrofitService.createService(
            IntegratedSearchAPI::class.java, baseUrlString, cookie,
            capabilities, deviceId
        )

        val call = netApi.requestIntegratedTitleDetail(url)

        return call.execute().body()
    }

}
