/*
 * Labels each view constant with a string and finds a constant from a label by case-insensitive
 * search, falling back to Undefined when no label matches.
 */
package au.com.velriria.library.app.type;

public enum ContentView {
    Home("home"),
    HomeTv("hometv"),
    HomeMovies("homemovies"),
    HomeMyStuff("homemystuff"),
    HomeControl("homecontrol"),
    HomeTVGuide("hometvguide"),
    MyStuffTabItem("mystufftabitem"),
    /**
     * LiveTv and Channels share this label, so getByName returns LiveTv, the first in declaration
     * order, for it.
     */
    LiveTv("live & catch-up"),
    Channels("live & catch-up"),
    LiveTvAll("live_tv_all"),
    DownloadItem("download_item"),
    Search("search"),
    ManageAccount("manage_account"),
    Recent("recent"),
    TabItem("tabitem"),
    TabGenre("tabgenre"),
    CatchUp("titles_api_catchup"),
    Control("control"),
    ChannelChanger("channel_changer"),
    MyStuff("mystuff"), Movies("movies"), Tv("tv"), Seasons("seasons"), Episodes("episodes"), Genre("genre"), SubGenre("subgenre"),
    Undefined("undefined");

    /**
     * A public, non-final field separate from Enum.name(); getByName compares this label, not the
     * constant name.
     */
    public String name;

    ContentView(String name) {
        this.name = name;
    }

    /**
     * Linear scan in declaration order: "HOMETV" finds HomeTv, while null or an unknown label
     * falls through to Undefined.
     */
    public static ContentView getByName(String name) {
        for (ContentView view : ContentView.values()) {
            if (view.name.equalsIgnoreCase(name)) {
                return view;
            }
        }
        return Undefined;
    }
}
