/*
 * Carries a numeric channel id. Because it is a primitive long it is never null, so the base
 * serializer always writes the channelId key.
 */
package au.com.velriria.library.communication.commands.parameters.outgoing;

public class ChangeChannelCommandParameters extends OutgoingCommandParameters {

    private final long channelId;

    public ChangeChannelCommandParameters(long channelId) {
        this.channelId = channelId;
    }

    @CommandJSONParameter(JSONKeyName = "channelId")
    public long getChannelId() {
        return channelId;
    }
}
