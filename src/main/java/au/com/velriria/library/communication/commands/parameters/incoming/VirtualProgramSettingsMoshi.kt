/*
 * Plain Moshi-mapped holder for six optional program settings, four as strings and two as longs;
 * any of them may be null.
 */
package au.com.velriria.library.communication.commands.parameters.incoming

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VirtualProgramSettingsMoshi(
        val skipBroadcastAlignment: String?,
        val allowItemResume: Long?,
        val resetTimelineAfterExit: Long?,
        val isThirdPartyAVC: String?,
        val shortFormPresentation: String?,
        val shortFormDetailsMobile: String?)
