package au.com.eldatra.thirdparty

import android.content.pm.PackageManager

/**
 * The [ThirdPartyApp] interface provides methods to manage schemes and gather information
 * about third-party applications installed on the device.
 */
interface ThirdPartyApp {

  /**
   * Return whether the application can be opened with a scheme and package name.
   *
   * @param applicationId The application ID.
   * @return Whether the application has the necessary requirements to open.
   */
  fun isAllowToOpen(applicationId: String): Boolean

  /**
   * Retrieves the application name for a given application ID.
   *
   * @param applicationId The ID of the application for which to retrieve the name.
   * @param defaultName The default name to return if the application name is not available.
   * @return The application name or the default name if not available.
   */
  fun retrieveAppName(applicationId: String, defaultName: String): String

  /**
   * Retrieves the package name for a given application ID.
   *
   * @param applicationId The ID of the application for which to retrieve the package name.
   * @return The package name of the application or empty string if there isn't one.
   */
  fun getPackagename(applicationId: String): String


  /**
   * Opens a third-party app using the specified scheme and application ID.
   *
   * @param scheme The scheme of the app to open.
   * @param applicationId The application ID of the app to open.
   * @return `true` if the app was successfully opened, `false` otherwise.
   */
  fun openThirdPartyApp(scheme: String?, applicationId: String?): Boolean

  /**
   * Launches the Google Play Store to open the app specified by the given application ID.
   *
   * @param appId The application ID of the app to open in the Play Store.
   */
  fun launchGooglePlay(appId: String)

  /**
   * Saves a list of third-party app schemes.
   *
   * @param schemasList The list of third-party app schemes to save.
   */
  fun saveThirdPartyAppsSchemas(schemasList: List<SchemeType>?)

  /**
   * Checks if the package of the application [applicationId] is currently installed on the device.
   *
   * @param applicationId The ID of the application to be checked.
   * @param packageManager The package manager instance.
   * @return `true` if the package is installed, `false` otherwise.
   */
  fun hasAppInstalled(applicationId: String, packageManager: PackageManager): Boolean
}
