/*
 * Declares the remotely switchable settings the app reads: durations and thresholds as Long, URLs,
 * schemas and search scope as strings, and feature switches as Booleans. Only
 * getIntegratedSearchFilter may return null.
 */
package au.com.velriria.app.service

/**
 * Feature toggle interface
 *
 */
interface FeatureToggle {

    fun getAndroidKillAppDuration(): Long
    fun getRemoteClickThreshold(): Long
    fun getThirdPartyAppSchemas(): String
    fun getRemotePurchaseURL(): String
    fun getSearchScope(): String
    fun getIntegratedSearchFilter(): List<String>?
    fun isPriorityPinnedEnabled(): Boolean
    fun isFavouriteChannelEnabled(): Boolean
    fun isShowDetailScreenEnabled(): Boolean
    fun isPIPEnabled(): Boolean
    fun isRatingReminderTestEnabled(): Boolean
    fun isMergeAccountEnabled(): Boolean


}
