/*
 * Turns catalogue titles whose source is a virtual playlist into ChannelEntity objects, and reads
 * a source's catalogue tab path. Both helpers live in a companion object, so they are called
 * without an instance.
 */
package au.com.velriria.library.app.common

import android.content.Context
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.communication.entity.catalogue.SourceItem
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.Source

class VirtualChannelFilter {

    companion object {

        fun getVirtualChannel(
            fromTitles: List<TitleItem>,
            context: Context
        ): List<ChannelEntity> {

            val playableChannel = ArrayList<TitleItem>()

            fromTitles.filter {
                // Titles with no sourceItem are dropped, and so are titles of any other source
                // type.
                it.sourceItem != null && it.sourceItem?.type == Source.VirtualPlaylist
            }.also {
                playableChannel.addAll(it)
            }

            return playableChannel.map {

                // Each entity gets zero for both numeric constructor arguments, and only its title
                // item is set afterwards.
                val channelEntity = ChannelEntity(
                    context, VisualDataEntity.EntityViewType.Channel,
                    0, 0
                )
                channelEntity.setTitleItem(it)
                channelEntity

            }
        }

        /**
         * Non-virtual sources give an empty string rather than null.
         */
        fun getVirtualChannelPath(from: SourceItem): String = if (from.type == Source.VirtualPlaylist)  from.catalogueTabPath else ""

    }
}
