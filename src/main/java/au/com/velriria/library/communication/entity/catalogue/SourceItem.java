/*
 * Describes a content source by a Source type and label, a path, an id and a catalogue tab path,
 * plus an optional number that is read and written through the channel-number accessors.
 */
package au.com.velriria.library.communication.entity.catalogue;

import au.com.velriria.library.communication.type.Source;

public class SourceItem {

    private Source type;
    private Source label;
    private String path;
    private String id;
    private String catalogueTabPath;

    private int number;

    /**
     * Leaves number at 0, so getChannelNumber returns 0 until setChannelNumber is called.
     */
    public SourceItem(Source type, Source label, String path, String id, String catalogueTabPath) {
        this.type = type;
        this.label = label;
        this.path = path;
        this.id = id;
        this.catalogueTabPath = catalogueTabPath;
    }

    /**
     * Sets the same five fields as the shorter constructor, then also stores the number.
     */
    public SourceItem(Source type, Source label, String path, String id, String catalogueTabPath, int number) {
        this.type = type;
        this.label = label;
        this.path = path;
        this.id = id;
        this.catalogueTabPath = catalogueTabPath;

        this.number = number;
    }

    /**
     * Overwrites any number given to the six-argument constructor.
     */
    public void setChannelNumber(int channelNumber) {
        this.number = channelNumber;
    }

    public int getChannelNumber() {
        return number;
    }

    public Source getType() {
        return type;
    }

    public Source getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return id;
    }

    public String getCatalogueTabPath() {
        return catalogueTabPath;
    }
}
