/*
 * Maps positions 0 to 2 onto quality levels, each with a label pattern whose %1$s slot takes a
 * formatted size. fromInt returns null for any other number.
 */
package au.com.velriria.library.video.download.helper

enum class Quality(val value: Int) {
    LOW(0) {
        override fun qualityString() = STRING_LOW
    },
    MEDIUM(1) {
        override fun qualityString() = STRING_MEDIUM
    },
    HIGH(2) {
        override fun qualityString() = STRING_HIGH
    };

    abstract fun qualityString(): String

    companion object {
        private const val STRING_LOW = "Low (%1\$s)"
        private const val STRING_MEDIUM = "Medium (%1\$s)"
        private const val STRING_HIGH = "High (%1\$s)"

        fun fromInt(value: Int) = values().firstOrNull { it.value == value }
    }
}
