/*
 * Retrofit declarations for fetching virtual channel schedule blocks. All three calls hit
 * v3/avc/schedule_block with block_id and avcs, differing only in an extra count or program_count
 * query. The path has no leading slash, so it resolves relative to the base URL's path.
 */
package au.com.velriria.network.apis

import au.com.velriria.network.model.VirtualChannelProgram
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AVCAPI {
    @GET("v3/avc/schedule_block")
    public fun requestAVCs(@Query("block_id") id: String, @Query("avcs") channelIDs: String): Call<VirtualChannelProgram>

    @GET("v3/avc/schedule_block")
    public fun requestAVCsWithBlockCount(@Query("block_id") id: String, @Query("avcs") channelIDs: String, @Query("count") count: Int): Call<VirtualChannelProgram>

    @GET("v3/avc/schedule_block")
    public fun requestAVCsWithProgramCount(@Query("block_id") id: String, @Query("avcs") channelIDs: String, @Query("program_count") count: Int): Call<VirtualChannelProgram>
}
