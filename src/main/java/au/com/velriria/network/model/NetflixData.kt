package au.com.velriria.network.model

/**
 * Holds one required application_id, spelled the same as its snake_case key.
 */
data class NetflixData(
    val application_id: String
)
