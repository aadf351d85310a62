/*
 * Declares one factory method that builds an EPGDetailWrapper from a TV program item and its
 * channel, leaving construction to implementations.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import au.com.velriria.app.wrapper.EPGDetailWrapper
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem

interface EPGDetailWrapperInterface {
    fun newEPGDetailWrapper(
        tvProgramItem: TVProgramItem,
        channelEntity: ChannelEntity
    ): EPGDetailWrapper
}
