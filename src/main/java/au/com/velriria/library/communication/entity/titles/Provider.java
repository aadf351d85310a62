/*
 * Immutable pair of a provider name and an image prefix string, set only through the constructor.
 */
package au.com.velriria.library.communication.entity.titles;

public class Provider {

    private String name;
    private String imagePrefix;

    public Provider(String name, String imagePrefix) {
        this.name = name;
        this.imagePrefix = imagePrefix;
    }

    public String getName() {
        return name;
    }

    public String getImagePrefix() {
        return imagePrefix;
    }
}
