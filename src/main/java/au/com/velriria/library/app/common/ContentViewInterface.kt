package au.com.velriria.library.app.common

import au.com.velriria.library.communication.entity.catalogue.SourceItem

/**
 * Generate the HLS url for a virtual catalogue item.
 *
 * @param virtualSourceItem Each of the virtual catalogue ChannelsWrapper also known as avclive item.
 * @param virtualProgramUrl The generic Url of the virtual program.
 *
 * @return The Url used for obtaining the live HLS url
 */
interface ContentViewInterface {
    /**
     * virtualProgramUrl may be null, but a non-null String must still be returned.
     */
    fun getItemHlsUrl(virtualSourceItem: SourceItem?, virtualProgramUrl: String?): String
}
