package au.com.velriria.app.service

/**
 * Feature toggle interface
 *
 */
interface FeatureToggle {

    /**
     * Read-only flags and settings. This interface fixes only their types, not their source or
     * units.
     */
    val androidKillAppDuration: Long
    val remoteClickThreshold: Long
    val thirdPartyAppSchemas: String
    val remotePurchaseURL: String
    val searchScope: String
    val integratedSearchFilter: List<String>
    val isPriorityPinnedEnabled: Boolean
    val isFavouriteChannelEnabled: Boolean
    val isShowDetailScreenEnabled: Boolean
    val isPIPEnabled: Boolean
    val isRatingReminderTestEnabled: Boolean
    val isMergeAccountEnabled: Boolean


}
