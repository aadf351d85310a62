/*
 * Shows one upcoming TV program for a channel: its name, its start day with duration, and a
 * thumbnail that falls back to the channel image. Taps on the row or on the detail icon pass the
 * channel and program to the parent fragment's epgItemSelected. newInstance stores the
 * dependencies. onCreateView inflates the layout once, reuses it on later calls, and then binds
 * views and values. refresh re-applies values to views that onCreateView has already bound.
 */
package au.com.velriria.app.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.ChannelDetailsFragment;
import au.com.velriria.app.fragment.detail.DetailsUtilityFragment;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public class NextOnTVFragment extends DetailsUtilityFragment {
    public ChannelDetailsFragment parentFragment;
    public ChannelEntity channelEntity;
    public TextViewFetchTv titleTextView;
    public SimpleDraweeView imageViewThumbnail;
    public ImageView imageViewDetail;
    public TextViewFetchTv subTitleTextView;
    public View layoutNextOn;
    private CoreActivity activity;
    /**
     * Cached across onCreateView calls, so the layout is inflated at most once per fragment
     * instance.
     */
    private View fragmentView = null;
    /**
     * Set only by newInstance; a null value tells onCreateView that the system re-created the
     * fragment without its dependencies.
     */
    private TVProgramItem tvProgramItem;

    /**
     * Dependencies are assigned to fields here and nowhere else. onCreateView needs tvProgramItem,
     * activity and parentFragment to be non-null, and removes an instance re-created without them.
     */
    public static NextOnTVFragment newInstance(CoreActivity activity, ChannelDetailsFragment parentFragment, ChannelEntity channelEntity, TVProgramItem nextProgram) {
        NextOnTVFragment fragment = new NextOnTVFragment();
        fragment.tvProgramItem = nextProgram;
        fragment.parentFragment = parentFragment;
        fragment.channelEntity = channelEntity;
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Re-created by the system (rotation or process restore) without newInstance's values.
        if (tvProgramItem == null) {
            destroyMe(this);
            return null;
        }
        // A reused view may still be attached to its earlier container, and Android refuses to add
        // a view that already has a parent, so it is detached before being returned.
        if (fragmentView == null)
            fragmentView = inflater.inflate(R.layout.fragment_next_on_tv, container, false);
        else {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }
        // initViews runs on every creation and reassigns the view fields from the cached view, and
        // setValues then re-applies the current program to them.
        initViews();
        setValues();
        return fragmentView;
    }

    private void initViews() {
        titleTextView = fragmentView.findViewById(R.id.textView_title_nextOn);
        imageViewThumbnail = fragmentView.findViewById(R.id.image_tv_program_nextOn);
        subTitleTextView = fragmentView.findViewById(R.id.textView_subtitle_nextOn);
        imageViewDetail = fragmentView.findViewById(R.id.imageView_detail_nextOn);
        layoutNextOn = fragmentView.findViewById(R.id.layout_next_on);
        // On small devices the thumbnail gets a left margin of one padding unit; the cast expects
        // the thumbnail's parent in the layout to be a LinearLayout.
        if (activity.isSmallDevice()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageViewThumbnail.getLayoutParams();
            layoutParams.leftMargin = (int) activity.getResources().getDimension(R.dimen.padding_one_unit);
            imageViewThumbnail.setLayoutParams(layoutParams);

        }
    }


    /**
     * Writes to the view fields, so it needs initViews to have run first. The subtitle is the
     * start day, a space, and the duration string in parentheses.
     */
    public void setValues() {
        titleTextView.setText(tvProgramItem.getCurrentProgramName());
        subTitleTextView.setText(tvProgramItem.getProgramStartDayOfWeek() + " (" + tvProgramItem.getProgramDurationString() + ")");
        // The thumbnail URL comes from the program id, and the channel image is passed as the
        // backup source.
        ImageHelper.loadImageUrlWithBackup(imageViewThumbnail,
                ImageHelper.getProgramImageUrl(activity, this.tvProgramItem.getProgramId(), ImageSize.THUMBNAIL),
                ImageHelper.getChannelImage(activity, channelEntity, ImageSize.THUMBNAIL));
        // The row and the detail icon both report the same channel and program to the parent.
        layoutNextOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentFragment.epgItemSelected(channelEntity, tvProgramItem);
            }
        });

        imageViewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentFragment.epgItemSelected(channelEntity, tvProgramItem);
            }
        });

    }

    /**
     * Only usable after onCreateView, since the view fields stay null until initViews assigns
     * them.
     */
    public void refresh() {
        setValues();
    }
}
