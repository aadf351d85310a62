/*
 * Converts a network V4Channel into catalogue TitleItem objects, one for each source that survives
 * filtering. convertTitleItems gets its sources from getSourceItemsList and builds one TitleItem
 * per source. Each item takes its number from getChannelNumber, its plans as strings from
 * getStringList and its images from getImagesMap, and channel settings are copied onto it after
 * construction.
 */
package au.com.velriria.library.app.wrapper.viewpolicy

import au.com.velriria.library.communication.entity.catalogue.SourceItem
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.parser.filterSourceItemList
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.communication.type.Source
import au.com.velriria.network.model.ChannelSource
import au.com.velriria.network.model.V4Channel
import au.com.velriria.network.model.V4Image

class ViewPolicyHelper {

    companion object {

        /**
         * Converts the numbers to strings in their original order; a null list gives an empty
         * list.
         */
        private fun getStringList(integers: List<Int>?): List<String> {
            val stringList = ArrayList<String>()
            integers?.let {
                for (integer in it) {
                    stringList.add(integer.toString())
                }
            }
            return stringList
        }

        /**
         * Uses the lcn of the first source whose type equals the Dvb value. It falls back to
         * v4Channel.number when there is no such source or that lcn is null. For example, sources
         * [Dvb lcn 7, Dvb lcn 9] give 7.
         */
        fun getChannelNumber(v4Channel: V4Channel): Int {
            var number = 0
            var sourceChannel: List<ChannelSource>? =
                v4Channel?.sources?.filter { Source.Dvb.value == it.type }
            return if (sourceChannel?.isNotEmpty() == true) {
                sourceChannel[0].lcn?.let {
                    number = it
                } ?: kotlin.run {
                    number = v4Channel.number
                }
                number
            } else {
                return v4Channel.number
            }
        }


        /**
         * Every TitleItem repeats the channel id in its first four id fields. flags must be
         * non-null, or the !! throws.
         */
        fun convertTitleItems(v4Channel: V4Channel): List<TitleItem> {
            val titleItems = ArrayList<TitleItem>()
            val sourceItems = getSourceItemsList(v4Channel?.sources)
            sourceItems?.let {
                for (item in it) {
                    val titleItem = TitleItem(
                            v4Channel.channelId.toString(),
                            v4Channel.channelId.toString(),
                            v4Channel.channelId.toString(),
                            v4Channel.channelId.toString(),
                            v4Channel.epgId.toString(),
                            getChannelNumber(v4Channel),
                            null,
                            getStringList(v4Channel.plans),
                            item,
                            v4Channel.name,
                            v4Channel.description,
                            ContentType.Channel,
                            null,
                            0,
                            0,
                            v4Channel.flags!!,
                            v4Channel.backgroundColour?.toInt(16)
                                    ?: 0,
                            "0",
                            null,
                            if (v4Channel.isRestricted != null) {
                                // isRestricted goes through ViewPolicy.DataHelper only when it is
                                // present; a null value counts as unrestricted.
                                ViewPolicy.DataHelper.isRestricted(v4Channel.isRestricted!!)
                            } else false,
                            null
                    )
                    // Replacing channelId with the source's id makes items built from the same
                    // channel differ by source.
                    titleItem.channelId = item.id
                    titleItem.setChannelImageUrl(getImagesMap(v4Channel.images))
                    titleItem.setHasFreeChildren(false)
                    // String settings count as true only when they equal exactly "true", and a
                    // missing settings object gives false. allowItemResume and
                    // resetTimelineAfterExit stay null in that case.
                    titleItem.skipBroadcastAlignment = "true" == v4Channel.settings?.skipBroadcastAlignment
                    titleItem.allowItemResume = v4Channel.settings?.allowItemResume?.toLong()
                    titleItem.resetTimelineAfterExit = v4Channel.settings?.resetTimelineAfterExit
                    titleItem.isThirdPartyAVC = "true" == v4Channel.settings?.isThirdPartyAVC
                    titleItem.shortFormPresentation = "true" == v4Channel.settings?.shortFormPresentation
                    titleItem.shortFormDetailsMobile = "true" == v4Channel.settings?.shortFormDetailsMobile
                    // A Dvb source with a nonzero number overrides the value from
                    // getChannelNumber. For example, a channel-level 5 becomes 12 for a Dvb source
                    // with lcn 12.
                    if (item.type == Source.Dvb && item.channelNumber != 0) {
                        titleItem.channelNumber = item.channelNumber
                    }
                    titleItems.add(titleItem)
                }
            }
            return titleItems
        }

        /**
         * Copies each image key's presets into a new LinkedHashMap in insertion order. A key whose
         * image or presets are null maps to an empty map.
         */
        private fun getImagesMap(v4Map: Map<String, V4Image>?): Map<String, Map<String, String>> {
            val imagesMap = LinkedHashMap<String, Map<String, String>>()
            v4Map?.let {
                for (key in it) {
                    val size = LinkedHashMap<String, String>()
                    key.value?.presets?.let {
                        for (v in it) {
                            size[v.key] = v.value
                        }
                    }
                    imagesMap[key.key] = size
                }
            }
            return imagesMap
        }

        /**
         * Both type and label are mapped through Source.toType. channelNumber is set only when lcn
         * is non-null, and a null result from filterSourceItemList becomes an empty list.
         */
        fun getSourceItemsList(inputList: List<ChannelSource>?): List<SourceItem> {
            val sourceItems = ArrayList<SourceItem>()
            inputList?.let {
                for (source in it) {
                    val item = SourceItem(
                            Source.toType(source.type),
                            Source.toType(source.label),
                            source.path,
                            source.id.toString(),
                            source.catalogue_tab_path
                    )
                    source.lcn?.let {
                        item.channelNumber = it
                    }
                    sourceItems.add(item)
                }
            }
            return filterSourceItemList(sourceItems) ?: emptyList()
        }

    }
}
