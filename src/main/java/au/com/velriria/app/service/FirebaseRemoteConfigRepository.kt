/*
 * Reads feature flags and tuning values from Firebase Remote Config through the FeatureToggle
 * interface. initFirebaseRemoteConfig sets the fetch interval and the in-app defaults, then starts
 * a fetch that activates new values once it completes. Each getter reads whatever values are
 * active at the moment it is called. Until a fetch activates, getters return the XML defaults, or
 * the library's static defaults (empty string, 0, false) for keys those defaults lack.
 */
package au.com.velriria.app.service

import android.util.Log

import au.com.velriria.firebase.R

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class FirebaseRemoteConfigRepository : FeatureToggle {

    private val TAG = "RemoteConfigRepo"

    /**
     * Parameter keys; each must match a key in the Remote Config template or in
     * remote_config_defaults, or its getter falls back to the static default.
     */
    private val REMOTE_KEYBOARD_ENABLED = "android_remote_keyboard"
    private val REMOTE_PURCHASE_URL = "android_remote_purchase_url"
    private val THIRD_PARTY_APP_SCHEME = "android_thirdpartyapp_schemas_332"
    private val REMOTE_PURCHASE_COUNT = "android_remote_purchase_click"
    private val RATING_REMINDER_TEST = "android_rating_reminder_test"
    private val ENABLE_PIP = "android_pip"
    private val SEARCH_SCOPE = "search_scope"
    private val INTEGRATED_SEARCH_FILTER = "android_integrated_search_filter"
    private val FAVOURITE_CHANNEL_ENABLED = "android_favourite_channel_enabled_v2"
    private val MERGE_ACCOUNT_ENABLED = "android_merge_account_enabled"
    private val ANDROID_KILL_APP_DURATION = "android_kill_app_duration"
    private val PRIORITY_PINNED_ENABLED = "android_priority_pinned_enabled"
    private val SHOW_DETAIL_PAGE_ENABLED = "android_show_detail_page_enabled"

    /**
     * The shared default instance, so every repository object reads the same active values.
     */
    private val config: FirebaseRemoteConfig =
        FirebaseRemoteConfig.getInstance()

    fun initFirebaseRemoteConfig() {
        // Fetch at most every 12 hours
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(43200L)
            .build()

        config.setConfigSettingsAsync(configSettings)
        // The XML resource supplies values for any key that the fetched template does not set.
        config.setDefaultsAsync(R.xml.remote_config_defaults)

        // Completes asynchronously, and the result is only logged. On failure, the previously
        // active or default values stay in use.
        config.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Log.d(TAG, "Fetch remote config parameters success")
                } else {
                    Log.d(TAG, "Fetch remote config parameters failed")
                }
            }
    }

    override fun getRemotePurchaseURL(): String {
        return config.getString(REMOTE_PURCHASE_URL)
    }

    override fun getThirdPartyAppSchemas(): String {
        return config.getString(THIRD_PARTY_APP_SCHEME)
    }

    override fun getRemoteClickThreshold(): Long {
        return config.getLong(REMOTE_PURCHASE_COUNT)
    }

    override fun isRatingReminderTestEnabled(): Boolean {
        return config.getBoolean(RATING_REMINDER_TEST)
    }

    override fun isPIPEnabled(): Boolean {
        return config.getBoolean(ENABLE_PIP)
    }

    override fun getSearchScope(): String {
        return config.getString(SEARCH_SCOPE)
    }

    override fun getIntegratedSearchFilter(): List<String>? {
        val filter = config.getString(INTEGRATED_SEARCH_FILTER)
        // Splits on commas and trims each entry, so " a, b " gives [a, b]. An empty value gives a
        // one-element list holding an empty string, and the result is never null.
        return filter.split(",").map { it.trim() }
    }

    override fun isFavouriteChannelEnabled(): Boolean {
        return config.getBoolean(FAVOURITE_CHANNEL_ENABLED)
    }

    override fun isMergeAccountEnabled(): Boolean {
        return config.getBoolean(MERGE_ACCOUNT_ENABLED)
    }

    override fun getAndroidKillAppDuration(): Long {
        return config.getLong(ANDROID_KILL_APP_DURATION)
    }

    override fun isPriorityPinnedEnabled(): Boolean {
        return config.getBoolean(PRIORITY_PINNED_ENABLED)
    }

    override fun isShowDetailScreenEnabled(): Boolean {
        return config.getBoolean(SHOW_DETAIL_PAGE_ENABLED)
    }
}
