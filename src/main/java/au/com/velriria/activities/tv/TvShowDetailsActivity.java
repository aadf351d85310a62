/*
 * Shows one TV show's details, chosen by the SHOW_ID and MAPPING_ID extras, with its episodes, its
 * package provider and sharing actions. A static reference keeps one instance alive at a time:
 * each new instance finishes the previous one, and onDestroy clears the reference only if it still
 * points to itself. onCreate reads the extras, then displayShowDetails loads the show and plan and
 * fills the layout, adding episode rows and the provider row. Episode and provider rows open
 * further screens that receive the same mapping id. The share handlers log an analytics event
 * first and then start Twitter, Facebook, SMS or email intents with the show's title.
 */
package au.com.velriria.activities.tv;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FacebookActivity;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.TwitterActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPackageMapping;
import au.com.valvaza.model.VodPlan;

import java.util.ArrayList;
import java.util.Arrays;

public class TvShowDetailsActivity extends FetchTvActivity {
    private static final String TAG = "TvShowDetailsActivity";
    private VideoOnDemand show;
    private VodPlan showPlan;
    private LayoutInflater li;
    private TextView providerTextView;
    private LinearLayout showProviderDetails;
    /**
     * Package mapping id from the intent; 0 means no mapping, and the provider section is then
     * hidden.
     */
    private int mappingId;
    /**
     * Shared across instances so opening details again closes the earlier details screen.
     */
    private static TvShowDetailsActivity activity = null;
    private ImageView dpadImageView;
    private ImageView dividerOneImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Finishes the earlier instance before this one becomes the tracked one.
        if (activity != null) {
            activity.finish();
        }
        activity = this;
        super.onCreate(savedInstanceState);

        li = getLayoutInflater();

        setContentView(R.layout.tvshowdetails);
        providerTextView = (TextView) findViewById(R.id.providerTextView);
        showProviderDetails = (LinearLayout) findViewById(R.id.showProviderDetails);

        Bundle b = getIntent().getExtras();

        // Bundle.getInt returns 0 when the extra is absent, so a missing id looks up show 0.
        int showId = b.getInt("SHOW_ID");

        mappingId = b.getInt("MAPPING_ID");
        // Logs the details view before the show is loaded, so the event is recorded even if the
        // show cannot be found.
        AnalyticAppManager.getInstance().logVodEvent(AnalyticAppManager.AnalyticEventType.ViewVodDetails, showId);
        displayShowDetails(showId);
        dpadImageView = (ImageView) findViewById(R.id.dpadImageView);
        dividerOneImageView = (ImageView) findViewById(R.id.dividerOneImageView);

        // Without a set-top box the D-pad button and its divider are hidden, though attachListener
        // still sets the click handler.
        if (!AppConfigEntity.hasSetTopBox) {
            dpadImageView.setVisibility(View.GONE);
            dividerOneImageView.setVisibility(View.GONE);
        }

        attachListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the reference, so only clear it when it still
        // points here.
        if (activity == this) {
            activity = null;
        }
    }

    private void attachListener() {
        dpadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TvShowDetailsActivity.this, DPadActivity.class));
            }
        });
    }

    /**
     * Use the fetch generated Show Id to display show details
     *
     * @param showId id of the show to display
     */
    private void displayShowDetails(int showId) {
        show = FetchTvAppBase.getInstance().getVideoOnDemandManager().getVideoOnDemandById(showId, false);
        // Plan lookup uses the mapping id from the intent, so it may be null when the id is 0 or
        // unmatched.
        showPlan = FetchTvAppBase.getInstance().getDataStoreManager().getVodPlanByMappingId(mappingId);

        // An unknown show closes the screen instead of filling it.
        if (show == null) {
            Log.e(TAG, "Could not load TV show details for tv show id: " + showId);
            finish();
        } else {

            int viewVisibility = View.VISIBLE;

            // With check_subscription set to "yes", the included-with-subscription text shows only
            // for a subscribed plan; any other value shows it always.
            if (getString(R.string.check_subscription).equalsIgnoreCase("yes")) {
                viewVisibility = View.GONE;
                if (showPlan != null && showPlan.isSubscribed) {
                    viewVisibility = View.VISIBLE;
                }
            }

            ((TextView) findViewById(R.id.includedWithSubs)).setVisibility(viewVisibility);

            // Title at the top
            ((TextView) findViewById(R.id.titleTextView)).setText(show.title);

            // Large Poster Image
            FetchTvAppBase.getInstance().getImageRepository().loadImage(show,
                    FetchTvAppBase.getInstance().getActivityDetailsImageSize(), (ImageView) findViewById(R.id.tvShowImageLarge));

            // Show Title
            ((TextView) findViewById(R.id.tvShowTitle)).setText(show.title);

            // The count picks the label: 1 gives the singular episode label, while 0 or 2 give the
            // plural.
            int numberOfEpisodes = FetchTvAppBase.getInstance().getVideoOnDemandManager().getEpisodesByShowId(showId, false).length;
            ((TextView) findViewById(R.id.numberOfEpisodes)).setText(String.valueOf(numberOfEpisodes) + " "
                    + (numberOfEpisodes != 1 ? getString(R.string.episodes_label) : getString(R.string.episode_label)));

            // A rating id of 0 means no image matched, so the rating view is hidden.
            int rating = GeneralFunctionality.getInstance().getRatingImgResId(show.rating);
            if (rating == 0) {
                ((ImageView) findViewById(R.id.tvShowRating)).setVisibility(LinearLayout.GONE);
            } else {
                ((ImageView) findViewById(R.id.tvShowRating)).setImageResource(rating);
            }

            // Each feature icon stays visible only when the show has that feature.
            if (!show.isSurroundSound()) {
                ((ImageView) findViewById(R.id.tvShowHasSurroundSound)).setVisibility(LinearLayout.GONE);
            }

            if (!show.isHighDefinition()) {
                ((ImageView) findViewById(R.id.tvShowIsHD)).setVisibility(LinearLayout.GONE);
            }

            if (!show.isWidescreen()) {
                ((ImageView) findViewById(R.id.tvShowIsWidescreen)).setVisibility(LinearLayout.GONE);
            }

            if (!show.isCloseCaption()) {
                ((ImageView) findViewById(R.id.tvShowIsCloseCaptioned)).setVisibility(LinearLayout.GONE);
            }

            // Description
            ((TextView) findViewById(R.id.tvShowDescription)).setText(show.synopsis);

            // Video List Item
            addEpisodesList();

            // Provider List Item
            addProvider();

        }
    }

    private void addEpisodesList() {
        // Adds one clickable row per episode of this show, in the order the manager returns them.
        ArrayList<VideoOnDemand> related = new ArrayList<VideoOnDemand>(Arrays.asList(FetchTvAppBase.getInstance().getVideoOnDemandManager().getEpisodesByShowId(show.id, false)));
        LinearLayout episodeList = (LinearLayout) findViewById(R.id.showEpisodeList);
        for (final VideoOnDemand relatedVod : related) {
            View v = li.inflate(R.layout.tvepisodelistitem, null);

            // Episode Listing
            TextView episodeTitle = (TextView) v.findViewById(R.id.episodeName);
            episodeTitle.setText(relatedVod.title);

            // OnClick listener for episode item
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each listener reads the episode it was built for, because the loop variable
                    // is final.
                    int episodeId = relatedVod.id;

                    Intent i = new Intent(TvShowDetailsActivity.this, TvEpisodeDetailsActivity.class);
                    i.putExtra("SHOW_ID", show.id);
                    i.putExtra("EPISODE_ID", episodeId);
                    // Passes the same mapping id on, so the episode screen refers to the same
                    // package.
                    i.putExtra("MAPPING_ID", mappingId);

                    startActivity(i);
                }
            });
            episodeList.addView(v);
        }
    }

    public void addProvider() {

        // The provider row appears only for a non-zero mapping id that resolves to a mapping; both
        // other cases hide the provider heading and container.
        if (mappingId != 0) {
            VodPackageMapping mapping = FetchTvAppBase.getInstance().getVideoOnDemandManager().getMappingById(mappingId);
            if (mapping != null) {
                View provider = li.inflate(R.layout.providerlistitem, null);
                ImageView providerIcon = (ImageView) provider.findViewById(R.id.providericon);

                FetchTvAppBase.getInstance().getImageRepository().loadImage(mapping, providerIcon);

                ((TextView) provider.findViewById(R.id.providername)).setText(mapping.name);
                ((TextView) provider.findViewById(R.id.numberOfTitles)).setVisibility(View.GONE);

                // Counts the mapping's items for the provider description; a count of 1 uses the
                // singular title label, others the plural.
                int numberOfEpisodesByMapping = FetchTvAppBase.getInstance().getVideoOnDemandManager().getNumberOfItems(mapping, 2);

                ((TextView) provider.findViewById(R.id.providerdesc)).setText(numberOfEpisodesByMapping + " " + getString(numberOfEpisodesByMapping == 1 ? R.string.title_available : R.string.titles_available));
                provider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the show list for this package mapping.
                        Intent i = new Intent(TvShowDetailsActivity.this, TvShowListActivity.class);
                        i.putExtra("MAPPING_ID", mappingId);
                        startActivity(i);
                    }
                });

                showProviderDetails.addView(provider);
            } else {
                hideProvider();
            }
        } else {
            hideProvider();
        }
    }

    private void hideProvider() {
        // Hides the heading as well as the container, so no empty provider block remains.
        providerTextView.setVisibility(View.GONE);
        showProviderDetails.setVisibility(View.GONE);
    }

    public void WatchTrailer(View view) {
    }

    public void PostTwitter(View target) {
        // Each share action logs the attempt with the show's id and title before starting its
        // intent.
        AnalyticAppManager.getInstance().logSharingAttempt("twitter", AnalyticAppManager.AnalyticItemType.Program, show.id, show.title);
        Intent i = new Intent(this, TwitterActivity.class);
        i.putExtra("SHOW_ID", show.id);
        startActivity(i);
    }

    public void PostFacebook(View target) {
        AnalyticAppManager.getInstance().logSharingAttempt("facebook", AnalyticAppManager.AnalyticItemType.Program, show.id, show.title);
        Intent i = new Intent(this, FacebookActivity.class);
        i.putExtra("SHOW_ID", show.id);
        startActivity(i);
    }

    public void PostSMS(View target) {
        AnalyticAppManager.getInstance().logSharingAttempt("sms", AnalyticAppManager.AnalyticItemType.Program, show.id, show.title);
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Puts the trimmed show title in place of INFO_TITLE in the share message used as the SMS
        // body.
        String smsText = getString(R.string.shareMsg).replace("INFO_TITLE", show.title.trim());
        i.putExtra("sms_body", smsText);
        i.setType("vnd.android-dir/mms-sms");
        startActivity(i);
    }

    public void PostEmail(View target) {

        AnalyticAppManager.getInstance().logSharingAttempt("email", AnalyticAppManager.AnalyticItemType.Program, show.id, show.title);

        String messageBody;
        // With share links on, the body has a linked title, the synopsis and a linked sent-via
        // line; otherwise the title, synopsis and sent-via label are plain paragraphs.
        if (AppConfigEntity.showShareLink) {
            String messageStructure = "<p><a href=\"%s\">%s</a></p>" + "<p>%s</p>" + "<p>" + getString(R.string.sent_via_label) + " <a href=\"" + getString(R.string.shareUrl) + "\">" + getString(R.string.shareLabel) + "</a></p>";
            messageBody = String.format(messageStructure, GeneralFunctionality.getInstance().getShareUrlLink(show, true), show.title, show.synopsis);
        } else {
            String messageStructure = "<p>%s</p>" + "<p>%s</p>" + "<p>" + getString(R.string.sent_via_label) + " " + getString(R.string.shareLabel) + "</p>";
            messageBody = String.format(messageStructure, show.title, show.synopsis);
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        // Converts the HTML body to styled text, so links and paragraphs carry into the email
        // text.
        Spanned s = Html.fromHtml(messageBody);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, show.title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, s);
        // Lets the user choose the email app, with the chooser title ending in a colon.
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_your_email_in_label) + ":"));
    }

}
