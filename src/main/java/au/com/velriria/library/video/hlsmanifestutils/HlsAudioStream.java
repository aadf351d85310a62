/*
 * Holds the attributes of one audio rendition and builds it from a single media tag line by
 * separate regex lookups. A missing text attribute becomes null and a missing YES/NO flag becomes
 * false, so parsing never fails on an absent attribute.
 */
package au.com.velriria.library.video.hlsmanifestutils;

public class HlsAudioStream{

    private final String name;
    private final String groupId;
    private final boolean autoSelect;
    private final boolean isDefault;
    private final String language;
    private String uri;

    public HlsAudioStream(String name, String groupId, String uri, String language, boolean isDefault, boolean autoSelect) {

        this.name = name;
        this.groupId = groupId;
        this.uri = uri;
        this.language = language;
        this.isDefault = isDefault;
        this.autoSelect = autoSelect;
    }

    /**
     * Each pattern searches the whole line on its own, so attribute order does not matter. For
     * example, GROUP-ID="aud",DEFAULT=YES with no LANGUAGE or AUTOSELECT gives group id "aud",
     * isDefault true, language null and autoSelect false.
     */
    public static HlsAudioStream parse(String audioTrackDetails) {
        final String name = HlsManifestParserUtils.parseStringAttr(audioTrackDetails, HlsManifestParserUtils.NAME_ATTR_REGEX);
        final String uri = HlsManifestParserUtils.parseStringAttr(audioTrackDetails, HlsManifestParserUtils.URI_ATTR_REGEX);
        final String language = HlsManifestParserUtils.parseStringAttr(audioTrackDetails, HlsManifestParserUtils.LANGUAGE_ATTR_REGEX);
        final String groupId = HlsManifestParserUtils.parseStringAttr(audioTrackDetails, HlsManifestParserUtils.GROUPID_REGEX);
        final boolean isDefault = HlsManifestParserUtils.parseBooleanAttr(audioTrackDetails, HlsManifestParserUtils.DEFAULT_ATTR_REGEX);
        final boolean autoSelect = HlsManifestParserUtils.parseBooleanAttr(audioTrackDetails, HlsManifestParserUtils.AUTOSELECT_ATTR_REGEX);

        return new HlsAudioStream(name, groupId, uri, language, isDefault, autoSelect);
    }

    public String getGroupId() {
        return groupId;
    }
}
