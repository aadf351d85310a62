/*
 * Builds start-over playback parameters. The single factory fixes assetType to START_OVER and sets
 * the channel and program ids, and the base serializer writes them under assetType, channelId and
 * programId, leaving out any null.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

public class StartOverCommandParameters extends OutgoingCommandParameters {

    String assetType;
    String channelId;
    String programId;

    /**
     * The programHwwId argument is stored and sent under the programId key. Without this factory
     * all three fields stay null and nothing is serialized.
     */
    public static StartOverCommandParameters getStartOverParams(String channelId, String
            programHwwId) {

        StartOverCommandParameters commandParameters = new StartOverCommandParameters();
        commandParameters.assetType = "START_OVER";
        commandParameters.channelId = channelId;
        commandParameters.programId = programHwwId;

        return commandParameters;
    }

    @CommandJSONParameter(JSONKeyName = "assetType")
    public String getAssetType() {
        return assetType;
    }

    @CommandJSONParameter(JSONKeyName = "programId")
    public String getProgramId() {
        return programId;
    }

    @CommandJSONParameter(JSONKeyName = "channelId")
    public String getChannelId() {
        return channelId;
    }
}
