/*
 * Immutable pair of a primary and a sub genre string, set only through the constructor.
 */
package au.com.velriria.library.communication.entity.titles;

public class Genre {

    private String primary;
    private String sub;

    public Genre(String primary, String sub) {
        this.primary = primary;
        this.sub = sub;
    }

    public String getPrimary() {
        return primary;
    }

    public String getSub() {
        return sub;
    }
}
