/*
 * Maps each request view to the label sent in the request. There is no parsing method, so values
 * only flow from constant to text.
 */
package au.com.velriria.library.communication.type;

/**
 * Type of rendition used in the request.
 */
public enum RequestView {

    MobileX("mobile_x"),
    TitleMovie("titles_api_moviesmovie"),
    TitleShowSeason("titles_api_showsseason"),
    TitleCatchup("mobile_x_catchup");

    private String value;

    private RequestView(String value) {
        this.value = value;
    }


    public String getValue() {
        return this.value;
    }
}
