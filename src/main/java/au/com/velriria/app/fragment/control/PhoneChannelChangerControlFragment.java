/*
 * Builds the phone layout of the control screen: a tabbed view pager with a remote-control page
 * and a channel-changer page, plus a loading spinner and banner frame handed to inherited
 * box-state logic. onCreateView builds the toolbar, then the pager and tabs, then that upper
 * layer, and does this only once per instance because it caches the inflated view. Otto event bus
 * subscriptions react to later box events. A target-box event rebuilds the upper layer, a
 * discovery timeout can show an error page, and a not-connected event draws a limited-access
 * banner.
 */
package au.com.velriria.app.fragment.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.widget.CustomViewPager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.events.LoginFromRemoteCommandEvent;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.communication.events.GatherSTBTimeOutEvent;
import au.com.velriria.library.communication.events.SetTargetSetTopBoxEvent;
import au.com.velriria.library.communication.events.SetTopBoxNotConnectedEvent;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.events.EventBus;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

public class PhoneChannelChangerControlFragment extends ControlUtilityFragment implements Refreshable {
    /**
     * Non-null after the first onCreateView, which then returns it unchanged instead of inflating
     * and wiring everything again.
     */
    private View fragmentView = null;

    private CoreActivity activity;
    /**
     * Tab position requested through newInstance, read once by generatePhoneFragments.
     */
    private int selectedPage = 0;
    private int retryCount;

    private CustomViewPager mViewPager;
    /**
     * Assigned only when the pager adapter's getItem creates the channel-changer page, so it may
     * still be null when the upper layer is first built.
     */
    private ChannelChangerFragment channelChangerFragment;
    private String[] mTitles = null;

    /**
     * Positions other than the control or channel-changer tab are ignored later, leaving the pager
     * on page 0.
     */
    public static PhoneChannelChangerControlFragment newInstance(int selectedPage) {
        PhoneChannelChangerControlFragment f = new PhoneChannelChangerControlFragment();
        f.selectedPage = selectedPage;
        return f;
    }

    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view; later calls skip the toolbar, pager and tab setup
        // and return the cached view.
        if (fragmentView == null) {
            //init layout
            fragmentView = inflater.inflate(R.layout.activity_channel_changer_control, container, false);

            activity = getCoreActivity();

            setCustomizedToolbar(this, activity.getString(R.string.label_control), R.id.toolbar, R.layout.common_actionbar,
                    R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
            initSearchIconSetListener(activity, R.id.imageView_header_search, R.drawable.btn_search);

            // Pager before upper layer: the upper layer is passed channelChangerFragment, which
            // only the adapter's getItem can set.
            generatePhoneFragments();
            generatePhoneUIUpLayer();
        }

        return fragmentView;
    }

    /**
     * Passes the spinner, channel-changer page, banner frame, core fragment and the stored
     * first-launch-remote-control flag to the inherited generateUIAccordingToBoxState. It is
     * called again on target-box events.
     */
    public void generatePhoneUIUpLayer() {
        generateUIAccordingToBoxState(fragmentView.findViewById(R.id.progressBar_loading), channelChangerFragment, (ViewGroup) fragmentView.findViewById(R.id.frameLayout_banner), activity.getCoreFragment(),
                PreferenceManager.getInstance(activity.getApplicationContext()).getFirstLaunchRemoteControl(), false);
    }

    public void generatePhoneFragments() {
        //setup viewpager
        mTitles = getResources().getStringArray(R.array.channel_changer_control_array);

        mViewPager = (CustomViewPager) fragmentView.findViewById(R.id.viewPager_control);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {

                // Position goes through the enum to a ContentView. For example, 1 gives
                // ChannelChanger, which creates the page and keeps it in the field, and 0 gives
                // Control. A position mapped to anything else, such as 2 to HomeTv, returns null.
                final ContentView contentView = TAB_CONTROL_TITLE_MAP.getTabTitleByPosition(position);
                if (contentView == ContentView.ChannelChanger) {
                    channelChangerFragment = ChannelChangerFragment.newInstance(activity, PhoneChannelChangerControlFragment.this);
                    return channelChangerFragment;
                } else if (contentView == ContentView.Control) {
                    return RemoteControlFragment.newInstance(activity, PhoneChannelChangerControlFragment.this);
                }

                return null;
            }

            @Override
            public int getCount() {
                // Tab count follows the string array's length; getItem builds pages only for
                // positions mapped to Control or ChannelChanger.
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }

            @Override
            public long getItemId(int position) {
                // Ids come from title hashes, so two tabs with equal titles would share an id and
                // the adapter would treat them as one fragment.
                return mTitles[position].hashCode();
            }
        });
        // Only 0 or 1 is applied; any other value keeps the pager on page 0, the control tab.
        if (selectedPage == TAB_CONTROL_TITLE_MAP.TAB_CHANNEL_CHANGER.position || selectedPage == TAB_CONTROL_TITLE_MAP.TAB_CONTROL.position)
            mViewPager.setCurrentItem(selectedPage);

        TabLayout mSlidingTabLayout = (TabLayout) fragmentView.findViewById(R.id.tabs_control);
        mSlidingTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Tab labels come from the adapter's getPageTitle, i.e. the mTitles entries.
        mSlidingTabLayout.setupWithViewPager(mViewPager);

        Functionality.changeTabsFont(activity, mSlidingTabLayout);
    }

    /**
     * mViewPager is set only once onCreateView has built the layout; calling this before then
     * throws a NullPointerException.
     */
    public void enableViewpagerSwipe(boolean enable) {
        mViewPager.setPagingEnabled(enable);
    }

    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        // Only results from the activation started by a remote command are handled. The login
        // event is posted only if a target set-top box exists by then.
        if (requestCode == DataItemKey.ACTIVATION_ACTIVITY_FROM_REMOTE_COMMAND) {
            if (SetTopBoxManager.getInstance(getCoreActivity()).getTargetSetTopBox() != null) {
                EventBus.getInstance().post(new LoginFromRemoteCommandEvent(true));
            }
        }
    }

    @Subscribe
    public void onSetTargetSetTopBoxEventReceived(SetTargetSetTopBoxEvent event) {
        // Only small devices react. The rebuild is posted to the UI thread because Otto delivers
        // on the posting thread and this code touches views.
        if (activity.isSmallDevice()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    retryCount++;
                    generatePhoneUIUpLayer();
                }
            });
        }
    }

    @Subscribe
    public void onGatherSTBTimeOutEventReceived(final GatherSTBTimeOutEvent event) {
        // A timeout without a box shows the discovery error page only when exactly one box is
        // known; with zero or several nothing happens here.
        if (event.getSetTopBox() == null) {
            int size = SetTopBoxManager.getInstance(getCoreActivity()).getNumberOfSTB();
            if (size == 1) {
                showSTBDiscoverErrorPage();
            }
        }
    }

    @Subscribe
    public void onNotConnectedBannerEventReceived(final SetTopBoxNotConnectedEvent event) {
        // Draws the banner into the same frame the upper layer uses.
        generateLimitedAccessBanner((FrameLayout) fragmentView.findViewById(R.id.frameLayout_banner));
    }

    /**
     * Maps pager positions to the content each tab shows. Position 2 maps to HomeTv, for which
     * getItem builds no page.
     */
    public enum TAB_CONTROL_TITLE_MAP {
        TAB_CONTROL(0, ContentView.Control),
        TAB_CHANNEL_CHANGER(1, ContentView.ChannelChanger),
        TAB_SET_RECORDING(2, ContentView.HomeTv);
        public final int position;
        public final ContentView contentView;

        private TAB_CONTROL_TITLE_MAP(final int position, final ContentView contentView) {
            this.position = position;
            this.contentView = contentView;
        }

        public static ContentView getTabTitleByPosition(final int position) {
            // Rejects positions at or past the constant count of 3: 3 fails the check, while 2
            // passes and returns HomeTv. A negative position passes the check and, matching no
            // constant, returns null.
            Preconditions.checkArgument(position < values().length);
            TAB_CONTROL_TITLE_MAP[] V = values();
            for (TAB_CONTROL_TITLE_MAP v : V) {
                if (v.position == position) return v.contentView;
            }
            return null;
        }
    }
}
