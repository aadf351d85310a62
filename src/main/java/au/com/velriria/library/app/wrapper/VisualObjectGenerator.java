/*
 * Fills a caller-supplied list of visual entities for a catalogue page and returns how many
 * entries were appended to it. The request type decides the work: three page types go to shared
 * policy instances fetched with the context, while LiveTvAll drains the static queue of per-use
 * policies, running each one once and then removing it. Because that queue empties on use,
 * policies must be added to it before each LiveTvAll call. The debug logging works from the same
 * before and after sizes as the return value.
 */
package au.com.velriria.library.app.wrapper;

import android.content.Context;

import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.app.wrapper.viewpolicy.home.Home;
import au.com.velriria.library.app.wrapper.viewpolicy.home.HomeMovie;
import au.com.velriria.library.app.wrapper.viewpolicy.home.HomeTv;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.utility.common.Logs;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("unused")
public class VisualObjectGenerator {
    public static boolean DEBUG = false;
    public static String LOG_PREFIX = "";

    /**
     * Callers fill this list and the next LiveTvAll request empties it, so a second LiveTvAll call
     * with nothing added runs no policies.
     */
    public static List<ViewPolicy> nonSingletonViewPolicies;
    static {
        nonSingletonViewPolicies = new ArrayList<>();
    }

    public static int createCataloguePage(Context context, ContentView request,
                                          List<String> channelList,
                                          CatalogueResponse catalogName, List<VisualDataEntity> listWhereCreateItems) {
        // A null channel list returns 0 before the other arguments are checked, so a null request
        // is not reported in that case.
        if (channelList == null)
            return 0;

        Preconditions.checkNotNull(request);
        Preconditions.checkNotNull(catalogName);
        Preconditions.checkNotNull(listWhereCreateItems);

        // This holds the list size before any policy runs, and the result is the growth past it:
        // 12 entries before and 20 after gives 8.
        int countOfNewlyAddedItems = listWhereCreateItems.size();
        // The Home, TV and Movies pages are built by their view policies, and LiveTvAll runs the
        // registered policies; any other request adds nothing and returns 0.
        switch (request) {
            case Home:
                Home.getInstance(context).createCataloguePage(channelList, catalogName, listWhereCreateItems);
                break;
            case HomeTv:
                HomeTv.getInstance(context).createCataloguePage(channelList, catalogName, listWhereCreateItems);
                break;
            case HomeMovies:
                HomeMovie.getInstance(context).createCataloguePage(channelList, catalogName, listWhereCreateItems);
                break;
        }
        if (request == ContentView.LiveTvAll) {

            // Removing through the iterator, not the list, lets each policy be dropped while the
            // loop is still walking the list.
            Iterator<ViewPolicy> iterator = nonSingletonViewPolicies.iterator();
            while (iterator.hasNext()) {
                iterator.next().createCataloguePage(channelList, catalogName, listWhereCreateItems);
                // remove creators after they are used
                iterator.remove();
            }
        }

        if (DEBUG) {
            Logs.i("VisualDE creation finished", LOG_PREFIX);
            int countOfAddedItems = listWhereCreateItems.size() - countOfNewlyAddedItems;
            Logs.i("Newly created:" + countOfAddedItems, LOG_PREFIX);
            Logs.i("Totally in the list:" + listWhereCreateItems.size(), LOG_PREFIX);
        }

        return listWhereCreateItems.size() - countOfNewlyAddedItems;
    }
}
