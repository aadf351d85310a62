/*
 * Lists four voice action events, each giving a fixed string key through getKey.
 */
package au.com.velriria.app.service

enum class VoiceActionEvents() {
    LongPressed {
        override fun getKey(): String = "long pressed"
    },
    SinglePressed {
        override fun getKey(): String = "single pressed"
    },
    SendCommand {
        override fun getKey(): String = "send command"
    },
    ErrorReceived {
        override fun getKey(): String = "error received"
    };

    /**
     * Each constant overrides this with its own lowercase, space-separated key.
     */
    abstract fun getKey(): String
}
