/*
 * Names the three credentials to migrate, each with its preference key.
 */
package au.com.velriria.library.app.common

enum class MigrationKey {

    Activation { override val key = "activation_code" },
    Cookie { override val key = "auth_cookie" },
    Pin { override val key = "account_pin" };

    abstract val key: String
}
