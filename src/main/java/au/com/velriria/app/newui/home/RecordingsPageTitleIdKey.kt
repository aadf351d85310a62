/*
 * Uses a recording's titleId as its key; invoke throws NullPointerException when titleId is null.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.library.app.wrapper.entity.RecordingEntity

internal object RecordingsPageTitleIdKey : Function1<RecordingEntity, Any> {

    override fun invoke(item: RecordingEntity): Any {
        return item.titleId!!
    }
}
