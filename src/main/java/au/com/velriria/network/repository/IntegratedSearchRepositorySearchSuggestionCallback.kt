/*
 * Receives the popular-search response enqueued by requestSearchSuggestion and publishes it to the
 * LiveData that method handed out, with null standing for any failure.
 */
package au.com.velriria.network.repository

import androidx.lifecycle.MutableLiveData
import au.com.velriria.network.model.IntegratedSearchResult
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IntegratedSearchRepositorySearchSuggestionCallback constructor(private val returnData: MutableLiveData<IntegratedSearchResult>) :
    Callback<IntegratedSearchResult> {
    /**
     * Assigning value uses setValue, which must run on the main thread, so this relies on the
     * callback being delivered there.
     */
    override fun onResponse(call: Call<IntegratedSearchResult>, response: Response<IntegratedSearchResult>) {
        if (response.isSuccessful && response.body() != null) {
            returnData.value = response.body()
        } else {
            returnData.value = null
        }
    }

    override fun onFailure(call: Call<IntegratedSearchResult>, t: Throwable) {
        returnData.value = null
    }
}
