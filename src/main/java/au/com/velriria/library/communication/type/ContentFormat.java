/*
 * Lists the picture formats and parses a format label case-insensitively, returning NotDefined for
 * null or unknown labels.
 */
package au.com.velriria.library.communication.type;

/**
 * Type of formats available
 */
public enum ContentFormat {

    HighDefinition4K("4K"),
    HighDefinition("HD"),
    StandardDefinition("SD"),
    NotDefined(null);

    private ContentFormat(String value) {
        this.value = value;
    }
    private String value;

    public String getValue() {
        return value;
    }

    public static ContentFormat toType(String value) {

        ContentFormat result = NotDefined;

        if (value != null) {

            // Both sides are uppercased, so "4k" matches "4K" and "hd" matches HighDefinition.
            // NotDefined is never compared, because its value is null and calling toUpperCase on
            // it would throw.
            String contentFormat = value.toUpperCase();

            if (contentFormat.equals(HighDefinition4K.getValue().toUpperCase())) {
                result = HighDefinition4K;
            } else if (contentFormat.equals(HighDefinition.getValue().toUpperCase())) {
                result = HighDefinition;
            } else if (contentFormat.equals(StandardDefinition.getValue().toUpperCase())) {
                result = StandardDefinition;
            }
        }

        return result;
    }
}
