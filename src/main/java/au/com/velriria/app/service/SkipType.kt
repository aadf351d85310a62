/*
 * Describes skip prompts. Intro and Recap carry a title and the action to run, NextEpisode carries
 * the content to play next, and the object cases signal cancellation.
 */
package au.com.velriria.app.service

import au.com.velriria.app.activity.player.PlayContent

sealed class SkipType {
    class Intro(val skipTitle: String, val skipAction: () -> Unit) : SkipType()
    class Recap(val skipTitle: String, val skipAction: () -> Unit) : SkipType()
    class NextEpisode(val skipTitle: String, val nextEpisode: PlayContent) : SkipType()
    object CancelShowingIntro : SkipType()
    object CancelRecap : SkipType()
    object CancelIntro : SkipType()
}
