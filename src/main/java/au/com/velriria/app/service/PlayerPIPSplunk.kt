/*
 * Supplies a content identifier and whether that content is a channel.
 */
package au.com.velriria.app.service

interface PlayerPIPSplunk {
    fun retrieveContentId(): String
    fun isChannel(): Boolean
}
