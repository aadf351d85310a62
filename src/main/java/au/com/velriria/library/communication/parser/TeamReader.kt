/*
 * Reads a UTF-8 JSON team-info response from a stream into a TeamInfoResponse holding metadata and
 * a list of teams. parse handles the top-level keys, parseTeams walks the "teams" array and
 * parseTeam turns each object into a Team. At each level, keys with JSON null values are skipped
 * and the values of unknown keys are thrown away. The reader, and with it the stream, is closed by
 * use when parse ends.
 */
package au.com.velriria.library.communication.parser

import android.util.JsonReader
import android.util.JsonToken

import au.com.velriria.library.communication.entity.MetaResponse
import au.com.velriria.library.communication.entity.TeamInfoResponse
import au.com.velriria.library.communication.entity.epg.Team

import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList

class TeamReader : JSONMainObject() {
    @Throws(IOException::class)
    fun parse(inputStream: InputStream): TeamInfoResponse {
        JsonReader(InputStreamReader(inputStream, "UTF-8")).use { reader ->
            var teams: List<Team>? = null
            var metaResponse: MetaResponse? = null

            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue()
                    continue
                }
                when (name) {
                    "teams" -> teams = parseTeams(reader)
                    "__meta__" -> metaResponse = parseMeta(reader)
                    else -> reader.skipValue()
                }
            }
            return TeamInfoResponse(metaResponse, teams)
        }
    }

    @Throws(IOException::class)
    private fun parseTeams(reader: JsonReader): MutableList<Team> {
        val teams = ArrayList<Team>()
        reader.beginArray()
        while (reader.hasNext()) {
            // Null array entries are dropped, so the list holds only parsed teams.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            val team = parseTeam(reader)
            teams.add(team)
        }
        reader.endArray()
        return teams
    }

    @Throws(IOException::class)
    private fun parseTeam(reader: JsonReader): Team {
        var name: String? = null
        var id: String? = null
        var sss_id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }
            when (key) {
                "name" -> name = reader.nextString()
                "id" -> id = reader.nextInt().toString()
                "team_id" -> sss_id = reader.nextInt().toString()
                else -> reader.skipValue()
            }
        }
        // Any field whose key was absent or null reaches Team as null.
        val team = Team(id, name, sss_id)
        reader.endObject()
        return team
    }
}
