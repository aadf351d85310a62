/*
 * Defines the fixed set of playback error kinds the video widget can report. Each kind pairs a
 * numeric id with a user-facing title, message and type tag. Every constant overrides both
 * abstract properties, and its getters build a fresh VOErrorStruct on each read instead of holding
 * one. VOErrorHandler maps player callback events onto these constants and falls back to None when
 * no mapping applies.
 */
package au.com.velriria.library.video.widget

enum class VOError {
    /**
     * Placeholder for an unrecognised error: empty title and message, type tag Unknown and id 0.
     * Every other constant uses an id in 101–108.
     */
    None {
        override val errorMessage: VOErrorStruct
            get() = VOErrorStruct("", "", "Unknown")

        override val errorId: Int
            get() = 0
    },
    ConnectionError {
        override val errorMessage: VOErrorStruct
            get() = VOErrorStruct("Connection Error", "Please try again.",
                "CONNECTION")

        override val errorId: Int
            get() = 101
    },
    /**
     * Shares its title with ConnectionError, so code that must tell the two apart has to use the
     * DRM type tag or id 102, not the title.
     */
    DRMError {
        override val errorMessage: VOErrorStruct
            get() = VOErrorStruct("Connection Error", "The device could not connect to the server. Please try again.",
                "DRM")

        override val errorId: Int
            get() = 102
    },
    StreamingPlaylistUnsupported {
        override val errorMessage: VOErrorStruct
            get() = VOErrorStruct("Unsupported content", "The selected content cannot be played from your device.",
                "PARSE")

        override val errorId: Int
            get() = 103
    },
    StreamingError {
        override val errorMessage: VOErrorStruct
            get() = VOErrorStruct("Streaming Error", "A streaming error has occurred. Please try again.", "STREAMING")

        override val errorId: Int
            get() = 104
    },
    DownloadError {
        override val errorMessage: VOErrorStruct
            get() = VOErrorStruct("Download Error", "A download error has occurred. Please try again.", "DOWNLOAD")

        override val errorId: Int
            get() = 105
    },
    /**
     * License, GenericError and UnsupportedCodec show identical title and message text. Only their
     * type tags and ids 106, 107 and 108 differ.
     */
    License {
        override val errorMessage: VOErrorStruct
            get() = VOErrorStruct("Error", "Oops, something went wrong! Please try again.", "LICENSE")

        override val errorId: Int
            get() = 106
    },
    GenericError {
        override val errorMessage: VOErrorStruct
            get() = VOErrorStruct("Error", "Oops, something went wrong! Please try again.", "GENERIC")

        override val errorId: Int
            get() = 107
    },
    UnsupportedCodec {
        override val errorMessage: VOErrorStruct
            get() = VOErrorStruct("Error", "Oops, something went wrong! Please try again.", "UNSUPPORTED_CODEC")

        override val errorId: Int
            get() = 108
    };

    /**
     * VOErrorStruct is a plain class and this getter builds a new one on every access. Two reads
     * therefore give equal-content but distinct objects, so compare fields rather than references.
     */
    abstract val errorMessage: VOErrorStruct

    /**
     * Each constant returns its own hard-coded id, so the value does not depend on declaration
     * order or ordinal.
     */
    abstract val errorId: Int
}
