/*
 * Shows the TV menu as a list and opens a screen for the tapped row. The rows depend on a config
 * flag and on the data available: live HLS playback is optional, and TV shows appear only when
 * both shows and providers exist. The list is rebuilt on every resume and whenever the pairing
 * manager reports a pair success or an unpair. The activity registers as a pairing listener in
 * onCreate and unregisters in onDestroy.
 */
package au.com.velriria.activities.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvListActivity;
import au.com.velriria.ui.adapter.TvTabAdapter;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.model.TvTabMenuItem;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPlan;

import java.util.ArrayList;

public class TvActivity extends FetchTvListActivity implements IPairingManager.IPairingManagerListener{
    private Intent intent;
    private ArrayList<TvTabMenuItem> itemList;
    private boolean showPlans;

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l,v,position,id);

        // When the live row is left out, every row sits one place higher than its case number, so
        // the position is shifted back; for example the first row, Watch on TV, arrives as 0 and
        // becomes case 1.
        if(!AppConfigEntity.enableLiveTvOnDeviceHlsPlayback)
            position++;
        switch(position)
        {
            case 0:
                intent = new Intent(this, WatchTVActivity.class);
                // Same screen as case 1, but with the WATCH_HLS extra set to true.
                intent.putExtra("WATCH_HLS", true);
                startActivity(intent);
                break;
            case 1:
                startActivity(new Intent(this, WatchTVActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, TvGuideActivity.class));
                break;
            case 3:
                // Reset on every tap, so the choice between screens is made again from the current
                // data.
                showPlans = false;

                Class activityClass;

                if (AppConfigEntity.showTvPlans) {
                    VodPlan[] plans = FetchTvAppBase.getInstance().getDataStoreManager().getTelevisionPlans();

                    // The plans screen is chosen only when the flag is on and there is at least
                    // one plan; otherwise the providers screen opens.
                    if (plans.length > 0)
                        showPlans = true;
                }

                if (showPlans)
                    activityClass = TvPlansActivity.class;
                else
                    activityClass = TvShowProviderActivity.class;

                startActivity(new Intent(this, activityClass));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getListView().setBackgroundDrawable(getResources().getDrawable(R.drawable.whitebackground));
        getListView().setDivider(getResources().getDrawable(R.drawable.bg_line_listview));
        getListView().setDividerHeight(2);
        // Pairing changes can alter what the menu should show, so the activity listens and
        // rebuilds its list.
        FetchTvAppBase.getInstance().getPairingManager().addListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        refreshList();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        FetchTvAppBase.getInstance().getPairingManager().removeListener(this);
    }

    /**
     * Rows are added in the same order as the click cases, which the position shift in
     * onListItemClick relies on.
     */
    private void refreshList()
    {
        itemList = new ArrayList<TvTabMenuItem>();
        if (AppConfigEntity.enableLiveTvOnDeviceHlsPlayback)
            itemList.add(new TvTabMenuItem(R.drawable.ic_watch_live_home,R.string.watch_live_label, R.string.watch_live_desc));
        itemList.add(new TvTabMenuItem(R.drawable.ic_tv_watchontv,R.string.play_ontv_button_label, R.string.watch_on_desc));
        itemList.add(new TvTabMenuItem(R.drawable.ic_tv_tvguide,R.string.tv_guide_label,R.string.tv_guide_desc));

        // The shows row needs both at least one show video and at least one package mapping.
        if(hasTvShows() && hasTvProviders())
        {
            itemList.add(new TvTabMenuItem(R.drawable.ic_tv_tvshows,R.string.tv_shows_label,R.string.tv_shows_desc));
        }

        setListAdapter(new TvTabAdapter(this, itemList));
    }

    private boolean hasTvProviders()
    {
        return FetchTvAppBase.getInstance().getDataStoreManager().getAllVodPackageMappings().length > 0;
    }

    private boolean hasTvShows()
    {
        return FetchTvAppBase.getInstance().getVideoOnDemandManager().getNumberOfVodsByType(VideoOnDemand.VideoTypeShow) > 0;
    }

    public void onPairSuccess()
    {
        refreshList();
    }

    public void onPairFail() {}

    public void onEulaReceived(String eulaUrl) {}

    @Override
    public void onUnpair() {
        refreshList();
    }

    @Override
    public void onStbDataReceived() {

    }
}
