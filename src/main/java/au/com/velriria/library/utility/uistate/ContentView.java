/*
 * Maps screen keys to view constants: each constant carries a string key, and getByName turns a
 * key back into its constant.
 */
package au.com.velriria.library.utility.uistate;

public enum ContentView {
    Home("home"),
    HomeTv("hometv"),
    HomeMovies("homemovies"),
    HomeMyStuff("homemystuff"),
    HomeControl("homecontrol"),
    HomeTVGuide("hometvguide"),

    MyStuffTabItem("mystufftabitem"),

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

    Undefined("undefined");


    public String name;

    private ContentView(String name) {
        this.name = name;
    }

    /**
     * Checks constants in declaration order, ignoring case. LiveTv and Channels share a key, so
     * that key always returns LiveTv. A null or unmatched key returns Undefined.
     */
    public static ContentView getByName(String name){
        for(ContentView at: ContentView.values()){
            if (at.name.equalsIgnoreCase(name))
                return at;
        }
        return ContentView.Undefined;
    }
}
