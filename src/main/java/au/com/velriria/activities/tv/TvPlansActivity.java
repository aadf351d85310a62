/*
 * Lists the television plans from the data store, opens a plan's provider screen on tap, and
 * routes view and search intents to show, episode or search screens. onCreate builds the
 * PlanAdapter and registers the activity as an account listener, and onDestroy removes that
 * listener, so the two calls stay paired. A subscription update calls refreshData, which reloads
 * the plans on a new thread and swaps them into the same adapter. PlanAdapter reads the two label
 * strings loaded in onCreate, so they must be set before the list is filled.
 */
package au.com.velriria.activities.tv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvTitledListActivity;
import au.com.velriria.components.search.FetchTvSearchProvider;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.account.IAccountManagerListener;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;
import au.com.valvaza.model.VodPackageMapping;
import au.com.valvaza.model.VodPlan;

public class TvPlansActivity extends FetchTvTitledListActivity implements IAccountManagerListener {
    private static final String TAG = "TvPlansActivity";
    private IVideoOnDemandManager vodManager;
    private PlanAdapter adapter;
    private String monthlyPriceLabel;
    private String inclInYourSubscription;
    /**
     * Holds the last detail intent built by doView; each view intent replaces it before it is
     * started.
     */
    private Intent intent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the shared static search type so later searches from this screen look up TV
        // on-demand items.
        FetchTvSearchProvider.searchType = FetchTvSearchProvider.SearchType.SearchTvVod;
        setFetchTitle(getString(R.string.tv_shows_label));

        vodManager = FetchTvAppBase.getInstance().getVideoOnDemandManager();
        monthlyPriceLabel = getString(R.string.monthly_price_label);
        inclInYourSubscription = getString(R.string.incl_in_your_subscription_label);
        // The adapter wraps the plan array as returned; refreshData later replaces that array in
        // place rather than creating a new adapter.
        adapter = new PlanAdapter(this, FetchTvAppBase.getInstance().getDataStoreManager().getTelevisionPlans());
        setListAdapter(adapter);
        // Registration lets onSubscriptionUpdated refresh the list while the screen exists.
        FetchTvAppBase.getInstance().getAccountManager().addListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Any exception from doView or the search call, such as a malformed view URI, is logged
        // and shown as an error dialog instead of ending the activity.
        try {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_VIEW)) {
                    doView(intent);
                } else if (action.equals(Intent.ACTION_SEARCH)) {
                    FetchTvSearchProvider.showSearchResults(intent, this);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "An unexpected error has occurred. Details: " + ex.getMessage());
            DialogManager.getInstance().showDialog(this, R.drawable.icon,
                    getString(R.string.unexpected_error_title),
                    getString(R.string.unexpected_error_msg),
                    getString(R.string.ok_button_label),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal the account manager would keep calling a destroyed activity.
        FetchTvAppBase.getInstance().getAccountManager().removeListener(this);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Position maps straight into the adapter's current array, because getItemId returns the
        // position itself.
        VodPlan plan = adapter.getItem(position);
        Intent i = new Intent(TvPlansActivity.this, TvShowProviderActivity.class);
        i.putExtra("PLAN_NAME", plan.name);
        i.putExtra("PLAN_ID", plan.id);
        startActivity(i);
    }

    /**
     * Expects the URI text as underscore-separated tokens, type first and then numeric ids:
     * "show_42" opens show 42, while "episode_7_42" opens episode 7 of show 42.
     */
    private void doView(Intent queryIntent) {

        Uri data = queryIntent.getData();

        // if there is no data, do nothing
        if (data != null) {
            String[] tokens = String.valueOf(data).split("_");
            String itemType = tokens[0].toUpperCase();
            // A missing second token or a non-numeric id throws here, and onNewIntent's catch
            // shows the error dialog.
            int itemId = Integer.parseInt(tokens[1]);

            if (itemType.equals("SHOW")) {
                VodPackageMapping mapping = vodManager.getVodMappingForTvShow(vodManager.getVideoOnDemandById(itemId, false));
                intent = new Intent(TvPlansActivity.this, TvShowDetailsActivity.class);
                // A show with no package mapping passes 0, which makes the details screen hide its
                // provider section.
                intent.putExtra("MAPPING_ID", (mapping != null ? mapping.id : 0));
                intent.putExtra("SHOW_ID", itemId);
            } else {
                // Any type other than SHOW goes to the episode screen; only EPISODE reads a
                // separate show id from the third token, otherwise the show id equals the item id.
                int showId = itemId;
                // user clicked on an episode, so get the show it belongs to
                if (itemType.equals("EPISODE")) {
                    showId = Integer.parseInt(tokens[2]);
                }
                VodPackageMapping mapping = vodManager.getVodMappingForTvShow(vodManager.getVideoOnDemandById(showId, false));
                intent = new Intent(TvPlansActivity.this, TvEpisodeDetailsActivity.class);
                intent.putExtra("MAPPING_ID", (mapping != null ? mapping.id : 0));
                intent.putExtra("SHOW_ID", showId);
                intent.putExtra("EPISODE_ID", itemId);
            }

            // Only started when the URI has data, so a view intent without data does nothing.
            startActivity(intent);
        }
    }

    private void refreshData() {
        // Skips the refresh when the adapter does not exist yet.
        if (adapter != null) {
            DialogManager.getInstance().showProgressDialog(this, getString(R.string.refreshing_data_msg), false);

            handler.post(new Runnable() {

                public void run() {
                    // The plans are read on a new thread; the new list is set, the adapter
                    // notified, and the dialog dismissed in a runnable posted back to handler.
                    Thread backgroundThread = new Thread(new Runnable() {
                        public void run() {
                            final VodPlan[] plans = FetchTvAppBase.getInstance().getDataStoreManager().getTelevisionPlans();

                            handler.post(new Runnable() {

                                public void run() {
                                    // The new array replaces the old one before the notify, so the
                                    // list redraws from the fresh plans.
                                    adapter.setDataList(plans);
                                    adapter.notifyDataSetChanged();
                                    DialogManager.getInstance().dismissProgressDialog();
                                }
                            });
                        }
                    });
                    backgroundThread.start();
                }
            });

        }
    }

    /**
     * Row views are recycled through a ProviderViewItem held in each view's tag, so findViewById
     * runs only when a row is first inflated.
     */
    private class PlanAdapter extends BaseAdapter {

        private Activity activity;
        private VodPlan[] dataList;
        private LayoutInflater inflater = null;

        public PlanAdapter(Activity context, VodPlan[] items) {
            activity = context;
            dataList = items;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setDataList(VodPlan[] items) {
            dataList = items;
        }

        public int getCount() {
            // The plan array must not be null, since the count is its length.
            return dataList.length;
        }

        public VodPlan getItem(int position) {
            return dataList[position];

        }

        /**
         * Ids are positions, not plan ids; the plan id is read from getItem when a row is clicked.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ProviderViewItem vi;

            // A recycled row already has its holder in the tag, so only new rows are inflated and
            // looked up.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tvshowplanslistitem, null);

                vi = new ProviderViewItem();
                vi.planImageView = (ImageView) convertView.findViewById(R.id.logo);
                vi.planNameTextView = (TextView) convertView.findViewById(R.id.name);
                vi.subscribedLayout = convertView.findViewById(R.id.subscribedLayout);
                vi.pricePerMonthTextView = (TextView) convertView.findViewById(R.id.pricePerMonth);
                vi.billingPeriodTextView = (TextView) convertView.findViewById(R.id.billingPeriod);

                convertView.setTag(vi);
            } else {
                vi = (ProviderViewItem) convertView.getTag();
            }

            VodPlan plan = getItem(position);
            // Loads the plan image into the row's logo view, which may be a recycled view.
            FetchTvAppBase.getInstance().getImageRepository().loadImage(plan, vi.planImageView);
            vi.planNameTextView.setText(plan.name);

            // Every visibility is reset on each call, so a recycled row never keeps a state set
            // for another plan.
            int subscribedVisibility = View.GONE;
            int pricePerMonthVisibility = View.VISIBLE;
            int billingPeriodVisibility = View.VISIBLE;
            // Fills the price placeholder in the monthly label, so a price of 9.99 gives the label
            // with "9.99" in place of [PRICE].
            String pricePerMonthText = monthlyPriceLabel.replace("[PRICE]", String.valueOf(plan.price));
            if (plan.isSubscribed) { // already subscribed to the selected plan (show)
                subscribedVisibility = View.VISIBLE;
                pricePerMonthVisibility = View.GONE;
                billingPeriodVisibility = View.GONE;
            } else if (plan.price < 0.02) { // free plan (included in the user's subscription)
                billingPeriodVisibility = View.GONE;
                pricePerMonthText = inclInYourSubscription;
            }

            vi.subscribedLayout.setVisibility(subscribedVisibility);
            vi.pricePerMonthTextView.setVisibility(pricePerMonthVisibility);
            vi.pricePerMonthTextView.setText(pricePerMonthText);
            vi.billingPeriodTextView.setVisibility(billingPeriodVisibility);

            return convertView;
        }

    }

    /**
     * Reloads the plans so subscribed flags and prices shown in the list match the account.
     */
    public void onSubscriptionUpdated() {
        refreshData();
    }

    /**
     * Other account events leave the plan list as it is.
     */
    public void logonSuccessful() {

    }

    public void logonUnsuccessful() {

    }

    public void communicationFailed() {

    }

    public void authenticateDeviceFailed() {

    }

    public void startingVideosCatalogueDownload() {

    }

    public void startingTodayEpgDownload() {

    }

    public void settingsUpdated() {
    }

    /**
     * Caches one row's child views so getView can rebind them without searching the layout again.
     */
    private class ProviderViewItem {
        public ImageView planImageView;
        public TextView planNameTextView;
        public View subscribedLayout;
        public TextView pricePerMonthTextView;
        public TextView billingPeriodTextView;
    }

    public void startingDownloadingData() {
    }

    public void retryDownloadingData(int retryNumber) {
    }

    public void failedDownloadingData(Runnable retry) {
    }

}
