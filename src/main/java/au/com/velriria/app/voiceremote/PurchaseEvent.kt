/*
 * Lists the purchase dialog actions that get reported; each entry overrides key to return its own
 * fixed lowercase string.
 */
package au.com.velriria.app.voiceremote

enum class PurchaseEvent {
    Show {
        override val key: String
            get() {
                return "show"
            }
    },
    Dismiss {
        override val key: String
            get() {
                return "dismiss"
            }
    },
    OpenURL {
        override val key: String
            get() {
                return "open url"
            }
    };

    abstract val key: String
}
