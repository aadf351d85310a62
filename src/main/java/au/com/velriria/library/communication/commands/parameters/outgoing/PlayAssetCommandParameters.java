/*
 * Builds parameters for playing a VOD title, a live channel, a reverse catch-up program or a
 * recording. Each static factory sets assetType and only the fields that kind of asset needs. The
 * base serializer drops the null fields, so the JSON carries just those keys. The fields are
 * package-private, so code in the same package can also set them directly.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

import au.com.velriria.library.communication.entity.authenticate.Entitlement;

public class PlayAssetCommandParameters extends OutgoingCommandParameters {

    String assetType;
    String vodTitleId;
    String parentId;
    String recordingId;
    String channelId;
    String programId;
    String entitlement;

    /**
     * VOD parameters store the entitlement as its JSON string form. When no entitlement is given
     * the field stays null and the entitlement key is omitted.
     */
    public static PlayAssetCommandParameters getVodParams(String vodTitleId,
                                                          String parentId,
                                                          Entitlement entitlement) {
        PlayAssetCommandParameters commandParameters = new PlayAssetCommandParameters();
        commandParameters.assetType = "VOD";
        commandParameters.vodTitleId = vodTitleId;
        commandParameters.parentId = parentId;

        if (entitlement != null) {
            commandParameters.entitlement = entitlement.getJsonString();
        }

        return commandParameters;
    }

    /**
     * Reverse catch-up uses assetType CHANNEL, the same as a live channel. Its output differs only
     * by the added programId key, so with a null programHwwId the result is the same as from
     * getChannelParams.
     */
    public static PlayAssetCommandParameters getReverseCatchupParams(String channelId, String programHwwId) {

        PlayAssetCommandParameters commandParameters = new PlayAssetCommandParameters();
        commandParameters.assetType = "CHANNEL";
        commandParameters.channelId = channelId;
        commandParameters.programId = programHwwId;

        return commandParameters;
    }

    public static PlayAssetCommandParameters getChannelParams(String channelId) {

        PlayAssetCommandParameters commandParameters = new PlayAssetCommandParameters();
        commandParameters.assetType = "CHANNEL";
        commandParameters.channelId = channelId;

        return commandParameters;
    }

    /**
     * Recording parameters send only assetType RECORDING and the recordingId.
     */
    public static PlayAssetCommandParameters getRecordingParams(String recordingId) {

        PlayAssetCommandParameters commandParameters = new PlayAssetCommandParameters();
        commandParameters.assetType = "RECORDING";
        commandParameters.recordingId = recordingId;

        return commandParameters;
    }

    @CommandJSONParameter(JSONKeyName = "assetType")
    public String getAssetType() {
        return assetType;
    }

    @CommandJSONParameter(JSONKeyName = "vodTitleId")
    public String getVodTitleId() {
        return vodTitleId;
    }

    @CommandJSONParameter(JSONKeyName = "parentId")
    public String getParentId() {
        return parentId;
    }

    @CommandJSONParameter(JSONKeyName = "recordingId")
    public String getRecordingId() {
        return recordingId;
    }

    @CommandJSONParameter(JSONKeyName = "channelId")
    public String getChannelId() {
        return channelId;
    }

    @CommandJSONParameter(JSONKeyName = "programId")
    public String getProgramId() {
        return programId;
    }

    @CommandJSONParameter(JSONKeyName = "entitlement")
    public String getEntitlement() {
        return entitlement;
    }
}
