/*
 * Picks playable sources from a catalogue item by a fixed preference order. It returns either the
 * whole best tier or that tier's first entry.
 */
package au.com.velriria.library.communication.parser

import au.com.velriria.library.communication.entity.catalogue.SourceItem
import au.com.velriria.library.communication.type.Source

fun filterSourceItemList(input: List<SourceItem>): List<SourceItem>? {

    // Prefer DVB or virtual playlist sources, then mobile HLS, then any HLS
    var itemList = input.filter { sourceItem ->
        sourceItem.type == Source.Dvb
                || sourceItem.type == Source.VirtualPlaylist
    }

    // Mobile HLS is tried only when there is no DVB or virtual playlist source. The label, not the
    // type, marks a source as mobile.
    if (itemList.isEmpty()) itemList = input.filter { sourceItem ->
        sourceItem.type == Source.Hls && sourceItem.label == Source.Mobile
    }

    if (itemList.isEmpty()) itemList = input.filter { sourceItem ->
        sourceItem.type == Source.Hls
    }

    return if (itemList.isEmpty()) null else itemList
}

fun filterSourceItem(list: List<SourceItem>?): SourceItem? {
    return list?.let {
        // A null or empty list gives null. This return leaves the whole function, not just the let
        // block.
        if (it.isEmpty()) return null

        return filterSourceItemList(it)?.get(0)
    }
}
