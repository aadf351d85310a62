/*
 * Maps each push-message action to the data-payload key names its fields are read from. Each
 * constant overrides eight abstract properties; an empty string marks a field that action does not
 * carry. FBMessagingService matches the click_action value against constant names to pick a
 * constant, then reads the other payload values through that constant's properties.
 */
package au.com.velriria.app.service

enum class FBMessagingActionKey {
    /**
     * VERSION_UPDATE and PROMOTION return identical key names and differ only by constant name,
     * which is what click_action must match.
     */
    VERSION_UPDATE{
        override val clickAction: String
            get() = "click_action"
        override val titleId: String
            get() = ""
        override val urlOpen: String
            get() = "url"
        override val type: String
            get() = ""
        override val imageUrl: String
            get() = "image_url"
        override val message: String
            get() = "description"
        override val title: String
            get() = "title"
        override val rootParentId: String
            get() = ""
    },
    SHOW_CONTENT{
        override val clickAction: String
            get() = "click_action"

        override val titleId: String
            get() = "title_id"

        // For SHOW_CONTENT, urlOpen reads the same "title_id" key as titleId.
        override val urlOpen: String
            get() = "title_id"

        override val type: String
            get() = "content_type"

        override val imageUrl: String
            get() = "image_url"

        override val message: String
            get() = "description"

        override val title: String
            get() = "title"

        override val rootParentId: String
            get() = "root_parent_id"
    },
    PROMOTION {
        override val clickAction: String
            get() = "click_action"

        override val titleId: String
            get() = ""

        override val urlOpen: String
            get() = "url"

        override val type: String
            get() = ""

        override val imageUrl: String
            get() = "image_url"

        override val message: String
            get() = "description"

        override val title: String
            get() = "title"

        override val rootParentId: String
            get() = ""
    };

    /**
     * Every constant returns "click_action" here, so the click_action value can be looked up
     * before the action is known.
     */
    abstract val clickAction: String
    abstract val titleId: String
    abstract val urlOpen: String
    abstract val type: String
    abstract val imageUrl: String
    abstract val message: String
    abstract val title: String
    abstract val rootParentId: String

    // The action that FBMessagingService broadcasts: the click_action value, which is the constant's name.
    val key: String
        get() = name



}
