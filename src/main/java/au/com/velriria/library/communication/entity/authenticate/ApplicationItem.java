package au.com.velriria.library.communication.entity.authenticate;

/**
 * An editorial application entry, such as the app notification shown as a banner. Only type, id,
 * title and description come through the constructor; url and isDismissible stay null and false
 * until their setters are called.
 */
public class ApplicationItem {
    String type;
    String id;
    String title;
    String description;
    String url;
    boolean isDismissible;

    public ApplicationItem(String type, String id, String title, String description) {
        this.type = type;
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public boolean getIsDismissible() {
        return isDismissible;
    }

    public void setDismissible(boolean dismissible) {
        isDismissible = dismissible;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
