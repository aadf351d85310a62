/*
 * Keeps a table of third-party app entries keyed by application id and uses it to open those apps,
 * read their names and package names, check whether they are installed and open their Play Store
 * page. saveThirdPartyAppsSchemas fills the table; until it runs, every lookup falls back to its
 * default. openThirdPartyApp tries up to three ways to open an app and stops at the first one that
 * starts an activity: the given scheme, then the scheme stored for the id, then the package's
 * launch intent.
 */
package au.com.eldatra.thirdparty

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

class ThirdPartyInfo private constructor(private val context: Context) : ThirdPartyApp {

    /**
     * Each key is the entry's applicationId, so when two entries share an id, the later one
     * replaces the earlier.
     */
    private val thirdPartyAppSchemaMap = mutableMapOf<String, SchemeType>()

    override fun saveThirdPartyAppsSchemas(schemasList: List<SchemeType>?) {
        // Clearing first makes each call replace the whole set; a null list leaves the table
        // empty.
        thirdPartyAppSchemaMap.clear()
        schemasList?.forEach {
            thirdPartyAppSchemaMap[it.applicationId] = it
        }
    }

    override fun launchGooglePlay(appId: String) {
        // An unknown id gives an empty package name, so the URL ends in "id=".
        val packageName = getPackagename(appId)
        val intent =
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
        context.startActivity(intent)
    }

    override fun openThirdPartyApp(scheme: String?, applicationId: String?): Boolean {
        var result = false
        // Try scheme if not null or empty
        if (!scheme.isNullOrEmpty()) {
            result = openThirdPartyAppByScheme(context, scheme)
        }

        // If scheme is null, empty or open app by scheme is not successful
        // Then try open app by application id if not null or empty
        if (!result && !applicationId.isNullOrEmpty()) {
            // Example: with an empty scheme and id "x" stored with an empty urlScheme and package
            // "p", both scheme attempts are skipped and "p" is opened by its launch intent.
            val schemeType = thirdPartyAppSchemaMap[applicationId]
            // If scheme type retrieved from the applicationId is not empty
            // Then try open app by scheme
            schemeType?.urlScheme?.let {
                if (it.isNotEmpty()) {
                    result = openThirdPartyAppByScheme(context, it)
                }
            }
            // If scheme type is null or open app by scheme is not successful
            // Try open app by package name
            if (!result) {
                result = openThirdPartyAppByPackageName(context, applicationId)
            }
        }
        return result
    }

    private fun openThirdPartyAppByScheme(context: Context, scheme: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
        // The activity is started only when some activity resolves the intent; otherwise this
        // returns false so the caller can fall back.
        val list =
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        return if (list.isNotEmpty()) {
            context.startActivity(intent)
            true
        } else {
            false
        }
    }

    private fun openThirdPartyAppByPackageName(context: Context, applicationId: String): Boolean {
        val appSchemeType = thirdPartyAppSchemaMap[applicationId]
        appSchemeType?.packageName?.let { packageName ->
            if (packageName.isNotEmpty()) {
                val intent: Intent? =
                    context.packageManager.getLaunchIntentForPackage(packageName)
                intent?.let {
                    context.startActivity(intent)
                    // Because let is inline, this return leaves openThirdPartyAppByPackageName
                    // itself.
                    return true
                }
            }
        }
        return false
    }

    override fun isAllowToOpen(applicationId: String): Boolean {
        val receiver = thirdPartyAppSchemaMap[applicationId]
        // This is true only for a stored entry with a non-empty package name; it does not check
        // that the app is installed.
        return !receiver?.packageName.isNullOrEmpty()
    }

    override fun retrieveAppName(applicationId: String, default: String): String {
        // The default is returned both for an unknown id and for an entry whose displayName is
        // null.
        return thirdPartyAppSchemaMap[applicationId]?.displayName ?: default
    }

    override fun getPackagename(applicationId: String): String {
        return thirdPartyAppSchemaMap[applicationId]?.packageName ?: ""
    }

    override fun hasAppInstalled(applicationId: String, packageManager: PackageManager): Boolean {
        val packageName = thirdPartyAppSchemaMap[applicationId]?.packageName

        return try {
            if (!packageName.isNullOrEmpty()) {
                // Only success matters here, since getPackageInfo throws NameNotFoundException for
                // a package that is not installed.
                packageManager.getPackageInfo(packageName, 0)
                return true
            }
            false
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * The constructor is private, so instances come through this companion, which is handed the
     * constructor reference.
     */
    companion object : SingletonHolder<ThirdPartyInfo, Context>(::ThirdPartyInfo)
}
