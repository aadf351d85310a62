package au.com.velriria.library.communication.entity.epg

/**
 * A sports team that can be team-tagged for recording. [teamId] is the team's id at the sports
 * data source; [landscapeImageURL] is null when the answer had no landscape image.
 */
class Team(val id: String?, val name: String?, val teamId: String?, val landscapeImageURL: String? = null)
