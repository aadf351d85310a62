package au.com.eldatra.thirdparty

import com.squareup.moshi.JsonClass

/**
 * A data class representing a scheme and other metadata associated with a third-party application.
 *
 * @property name The name of the third-party application, which can be null.
 * @property displayName The display name of the third-party application, which can be null.
 * @property applicationId The unique identifier of the third-party application.
 * @property urlScheme The URL scheme of the third-party application.
 * @property packageName The package name of the third-party application.
 */
@JsonClass(generateAdapter = true)
data class SchemeType(
    val name: String?, // Name of the application
    val displayName: String?,
    val applicationId: String, // uniquely identify the application.
    val urlScheme: String?, // URL scheme
    val packageName: String?
)
