package au.com.eldatra.thirdparty

import com.squareup.moshi.JsonClass

/**
 * Data class representing a list of schemes of third-party applications.
 *
 * @property thirdPartyAppSchemas The list of [SchemeType] objects representing third-party app schemas, which can be null.
 */
@JsonClass(generateAdapter = true)
data class ThirdPartyAppSchemas(
    val thirdPartyAppSchemas: List<SchemeType>?
)
