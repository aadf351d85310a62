/*
 * Holds one carousel entry: five values fixed at construction and three (url, information type,
 * dismissible flag) set afterwards through setters, all read back through plain getters.
 */
package au.com.velriria.library.communication.entity.authenticate;

public class CarouselItem {
    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * without going through the accessors.
     */
    String type;
    String id;
    String title;
    String text;
    String baseId;
    String url;
    int informationType;
    boolean isDismissible;

    /**
     * Leaves url null, informationType 0 and isDismissible false; callers that need those values
     * must call the setters after construction.
     */
    public CarouselItem(String type, String id, String title, String text, String baseId) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.text = text;
        this.baseId = baseId;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean getIsDismissible() {
        return isDismissible;
    }

    public int getInformationType() {
        return informationType;
    }

    public void setDismissible(boolean dismissible) {
        isDismissible = dismissible;
    }

    public void setInformationType(int informationType) {
        this.informationType = informationType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
