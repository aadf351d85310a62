/*
 * Response carrying the shared MetaResponse and a list of Team entries. The list field is
 * package-private and not final.
 */
package au.com.velriria.library.communication.entity;

import au.com.velriria.library.communication.entity.epg.Team;

import java.util.List;

public class TeamInfoResponse extends BaseResponse {

   List<Team> teams;

   public List<Team> getTeams() {
      return teams;
   }

   public TeamInfoResponse(MetaResponse metaResponse, List<Team> teams) {
      super(metaResponse);
      this.teams = teams;
   }
}
