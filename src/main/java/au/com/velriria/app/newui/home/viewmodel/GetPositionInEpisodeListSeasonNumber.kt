/*
 * Exposes DownloadedItem.seasonNumber as a mutable property reference object for reading and
 * writing it through the reference.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.library.video.download.repo.DownloadedItem

import kotlin.jvm.internal.MutablePropertyReference1Impl

private object GetPositionInEpisodeListSeasonNumber : MutablePropertyReference1Impl(DownloadedItem::class.java, "seasonNumber", "getSeasonNumber()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as DownloadedItem).seasonNumber
    }

    /**
     * A receiver that is not a DownloadedItem, or a non-String value, throws ClassCastException;
     * null stores null.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as DownloadedItem).seasonNumber = value as String?
    }
}
