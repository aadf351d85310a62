/*
 * Lists the sub tabs under the main menus and maps a sub tab label to its constant, matching after
 * lowercasing and falling back to NotDefined. Labels contain spaces and an ampersand, so input
 * must use the exact wording, such as "live & catch-up".
 */
package au.com.velriria.library.communication.type;

/**
 * Enumeration of sub tabs
 */
public enum Menu {

    HomeMenu("home menu"),
    Recent("recent"),
    HotRightNow("hot right now"),
    LiveTv("live tv"),
    Channels("live & catch-up"),
    MoviesHome("movies home"),
    MoviesGenresHome("movies genres home"),
    MovieBox("movie box"),
    MovieStore("movie store"),
    Movies("movies"),
    MyStuffHome("my stuff home"),
    TvShows("tv shows"),
    TvHome("tv home"),
    TvGenresHome("tv genres home"),
    TvStore("tv store"),
    Recordings("recordings"),
    NotDefined(null);

    private Menu(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public static Menu toType(String value){

        Menu result = NotDefined;
        // Callers must pass a non-null label, because toLowerCase throws NullPointerException on
        // null, where several other enums in this package return their fallback instead.
        String lowerValue = value.toLowerCase();

        if(lowerValue.equals(HomeMenu.getValue())){
            result = HomeMenu;
        } else if(lowerValue.equals(Recent.getValue())){
            result = Recent;
        } else if(lowerValue.equals(HotRightNow.getValue())){
            result = HotRightNow;
        } else if(lowerValue.equals(LiveTv.getValue()) ||
                  lowerValue.equals(Channels.getValue())){
            // the channels label maps onto the live tv menu
            result = LiveTv;
        } else if(lowerValue.equals(MoviesHome.getValue())){
            result = MoviesHome;
        } else if(lowerValue.equals(MoviesGenresHome.getValue())){
            result = MoviesGenresHome;
        } else if(lowerValue.equals(MovieBox.getValue())){
            result = MovieBox;
        } else if(lowerValue.equals(MovieStore.getValue())){
            result = MovieStore;
        } else if(lowerValue.equals(Movies.getValue())){
            // Each branch tests exact equality, so the order of the "movies home" and "movies"
            // checks does not matter. For example, "Movies Home" gives MoviesHome, not Movies.
            result = Movies;
        } else if(lowerValue.equals(MyStuffHome.getValue())){
            result = MyStuffHome;
        } else if(lowerValue.equals(TvShows.getValue())){
            result = TvShows;
        } else if(lowerValue.equals(TvHome.getValue())){
            result = TvHome;
        } else if(lowerValue.equals(TvGenresHome.getValue())){
            result = TvGenresHome;
        } else if(lowerValue.equals(TvStore.getValue())){
            result = TvStore;
        } else if(lowerValue.equals(Recordings.getValue())){
            result = Recordings;
        }

        // toType never returns Channels, because its label is folded into LiveTv, so code that
        // compares the result with Channels will not match.
        return result;
    }

}
