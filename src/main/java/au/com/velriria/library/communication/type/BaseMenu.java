/*
 * Names the main tabs and turns a tab label into its constant, with NotDefined for any label that
 * matches none.
 */
package au.com.velriria.library.communication.type;

/**
 * Enumeration of the main tabs
 */
public enum BaseMenu {

    Home("home"),
    Movies("movies"),
    MyStuff("my_stuff"),
    Tv("tv"),
    NotDefined(null);

    private BaseMenu(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public static BaseMenu toType(String value){

        BaseMenu result = NotDefined;
        // The input must not be null, since toLowerCase would throw NullPointerException. For
        // example, "MY_STUFF" lowercases to "my_stuff" and yields MyStuff.
        String lowerValue = value.toLowerCase();

        if(lowerValue.equals(Home.getValue())){
            result = Home;
        } else if(lowerValue.equals(Movies.getValue())){
            result = Movies;
        } else if(lowerValue.equals(MyStuff.getValue())){
            result = MyStuff;
        } else if(lowerValue.equals(Tv.getValue())){
            result = Tv;
        }

        return result;
    }
}
