/*
 * Exposes DownloadedItem.episodeNumber as a mutable property reference object, so callers can read
 * or write it through the reference rather than the property.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.library.video.download.repo.DownloadedItem

import kotlin.jvm.internal.MutablePropertyReference1Impl

private object GetPositionInEpisodeListEpisodeNumber : MutablePropertyReference1Impl(DownloadedItem::class.java, "episodeNumber", "getEpisodeNumber()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        return (receiver as DownloadedItem).episodeNumber
    }

    /**
     * The receiver and value are cast without checks: a non-DownloadedItem receiver or a
     * non-String value throws ClassCastException, while null is accepted.
     */
    override fun set(receiver: Any?, value: Any?) {
        (receiver as DownloadedItem).episodeNumber = value as String?
    }
}
