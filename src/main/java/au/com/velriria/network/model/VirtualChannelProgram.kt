/*
 * Holds an optional map from string keys to lists of AVCProgramData, null by default.
 */
package au.com.velriria.network.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VirtualChannelProgram(
        val schedules: Map<String, List<AVCProgramData>>? = null
)
