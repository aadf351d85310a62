package au.com.eldatra.thirdparty

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * This class is a wrapper for getting information about third-party app schemas.
 * This is a singleton class.
 */
class ThirdPartyAppInfo : ThirdPartyApp{

  /**
   * Checks if the application is allowed to open based on whether it is in the map and has a package name.
   *
   * @param applicationId The application identifier.
   * @return `true` if the application is allowed to open, `false` otherwise.
   */
  override fun isAllowToOpen(applicationId: String): Boolean {
    // An unknown id, a null package name and an empty package name all give false.
    return !thirdPartyAppSchemaMap[applicationId]?.packageName.isNullOrEmpty()
  }

  /**
   * Retrieves the human-readable app name from the map based on the given application ID.
   *
   * @param applicationId The application identifier.
   * @param default The default name to return if the application is not found in the map.
   * @return The human-readable app name if found, otherwise the default name.
   */
  override fun retrieveAppName(applicationId: String, default: String): String {
    // A known entry with a null name also falls back to default.
    return thirdPartyAppSchemaMap[applicationId]?.name ?: default
  }

  /**
   * Retrieves the package name of an application based on the given application ID.
   *
   * Returns an empty string when there is no match or the match has no package name.
   */
  override fun getPackagename(applicationId: String): String {
    return thirdPartyAppSchemaMap[applicationId]?.packageName ?: ""
  }

  /**
   * Opens a third-party application by checking scheme or package name.
   *
   * @param scheme The scheme and package name.
   * @param applicationId The application identifier.
   * @return `true` if the third-party application was opened, `false` otherwise.
   */
  override fun openThirdPartyApp(scheme: String?, applicationId: String?): Boolean {
    TODO("Not yet implemented")
  }

  /**
   * Launches Google Play to the specific application page.
   *
   * @param appId The application ID.
   */
  override fun launchGooglePlay(appId: String) {
    TODO("Not yet implemented")
  }

  /**
   * Updates the list of third-party app schemas in the metadata.
   *
   * @param schemasList The list of third-party app schemas.
   */
  override fun saveThirdPartyAppsSchemas(schemasList: List<SchemeType>?) {
    TODO("Not yet implemented")
  }

  override fun hasAppInstalled(applicationId: String, packageManager: PackageManager): Boolean {
    val packageName = thirdPartyAppSchemaMap[applicationId]?.packageName
    return try {
      // The return inside let exits the whole function. A null or empty package name reaches
      // return false without querying the package manager.
      packageName?.let {
        if (it.isNotEmpty()) {
          // The result is unused. The call only checks presence, because it throws
          // NameNotFoundException when the package is not installed.
          packageManager.getPackageInfo(it, 0)
          return true
        }
      }
      return false
    } catch (e: PackageManager.NameNotFoundException) {
      return false
    }
  }


  companion object {

    /**
     * Every instance reads the same companion map, so schemas saved through the companion are seen
     * by all member methods.
     */
    private val instance = ThirdPartyAppInfo()

    fun getInstance(): ThirdPartyAppInfo = instance

    private val thirdPartyAppSchemaMap = mutableMapOf<String, SchemeType>() // applicationID with SchemeType

    /**
     * Updates the list of third-party app schemas in the metadata.
     *
     * @param schemasList The list of third-party app schemas.
     */
    fun saveThirdPartyAppsSchemas(schemasList: List<SchemeType>?) {
      // The map is cleared first, so a null or empty list leaves it empty. When entries share an
      // applicationId, the later one replaces the earlier.
      thirdPartyAppSchemaMap.clear()
      schemasList?.forEach { schemeType ->
        thirdPartyAppSchemaMap[schemeType.applicationId] = schemeType
      }
    }

    /**
     * Retrieves the application scheme/name based on the application identifier from the metadata.
     *
     * @param applicationId The application identifier.
     * @return The application scheme, or `null` if not found.
     */
    fun getThirdPartyAppSchema(applicationId: String): SchemeType? {
      return thirdPartyAppSchemaMap[applicationId]
    }

    /**
     * Checks if a package with the given applicationId is installed.
     * This is done by getting the package name from the thirdPartyAppSchema list first and then check if the package exits.
     *
     * @param applicationId The application identifier.
     * @param packageManager The package manager.
     * @return `true` if the package is installed, `false` otherwise.
     */
    fun isPackageInstalled(applicationId: String, packageManager: PackageManager): Boolean {
      val packageName = thirdPartyAppSchemaMap[applicationId]?.packageName
      return try {
        packageName?.let {
          if (it.isNotEmpty()) {
            packageManager.getPackageInfo(it, 0)
            return true
          }
        }
        return false
      } catch (e: PackageManager.NameNotFoundException) {
        return false
      }
    }

    /**
     * Launches Google Play to the specific application page.
     * This is done by getting the package name from the thirdPartyAppSchema list first and then launch the Google Play.
     *
     * @param context The current app context.
     * @param appId The application identifier.
     */
    fun launchGooglePlay(context: Context, appId: String) {
      // With no entry or a null package name, nothing is launched and the call returns silently.
      // The package name becomes the id query parameter of the store page.
      val packageName = getThirdPartyAppSchema(appId)?.packageName
      packageName?.let {
        val intent = Intent(
          Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=$it"),
        )
        context.startActivity(intent)
      }
    }

    /**
     * Opens a third-party application by checking scheme or package name.
     *
     * @param context The current app context.
     * @param scheme The scheme and package name.
     * @param applicationId The application identifier.
     * @return `true` if the third-party application was opened, `false` otherwise.
     */
    fun openThirdPartyApp(context: Context, scheme: String?, applicationId: String?): Boolean {
      var isOpenApp = false
      // A scheme passed by the caller is tried before the stored urlScheme.
      if (!scheme.isNullOrEmpty()) {
        isOpenApp = openThirdPartyAppByScheme(context, scheme)
      }
      // Fall back to the stored URL scheme, then to the launch intent of the package

      if (!isOpenApp && !applicationId.isNullOrEmpty()) {
        val appScheme = thirdPartyAppSchemaMap[applicationId]?.urlScheme
        if (!appScheme.isNullOrEmpty()) {
          isOpenApp = openThirdPartyAppByScheme(context, appScheme)
        }
        if (!isOpenApp) {
          // The applicationId is passed here, not a package name. The callee looks up the package
          // name in the map itself.
          isOpenApp = openThirdPartyAppByPackageName(context, applicationId)
        }
      }
      return isOpenApp
    }


    /**
     * Opens a third-party application using the provided scheme.
     *
     * @param context The current app context.
     * @param scheme The application scheme.
     * @return If the user has the required app to open there scheme, return true else false.
     */
    private fun openThirdPartyAppByScheme(context: Context, scheme: String): Boolean {
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
      // The activity is started only when some activity resolves the intent, so an unhandled
      // scheme returns false instead of throwing.
      if (context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL).isNotEmpty()) {
        context.startActivity(intent)
        return true
      }
      return false
    }

    /**
     * Attempts to open a third-party application by its applicationId.
     *
     * @param context The current app context.
     * @param applicationId The application identifier for the third-party application.
     *
     * @return `true` if the third-party application was opened successfully, `false` otherwise.
     */
    private fun openThirdPartyAppByPackageName(context: Context, applicationId: String): Boolean {
      val packageName = thirdPartyAppSchemaMap[applicationId]?.packageName
      if (!packageName.isNullOrEmpty()) {
        // This returns null when the package is not installed or has no launcher activity, and
        // that case gives false.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
          context.startActivity(intent)
          return true
        }
      }
      return false
    }

  }
}
