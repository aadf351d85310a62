package au.com.velriria.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
	
	private Activity activity;
	
	public ImageView imageViewDetail;
	public SimpleDraweeView imageViewThumbnail;
	public TextViewFetchTv subTitleTextView,titleTextView;
	
	public View layoutNextOn;
	
	public ChannelDetailsFragment parentFragment;
	private View fragmentView = null;
	private TVProgramItem tvProgramItem;
	public ChannelEntity channelEntity;
	
	public NextOnTVFragment(){
		
	}
	
	/**
	 * Factory method to build the next on TV fragment
	 * @param activity activity attaching to
	 * @param parentFragment containing fragment
	 * @param channelEntity channel the program belongs to
	 * @param mProgram tv program item to display
	 */
	public static NextOnTVFragment newInstance(Activity activity, ChannelDetailsFragment parentFragment, ChannelEntity channelEntity, TVProgramItem mProgram){
		// All state lives only in fields, so an instance built with the no-argument constructor
		// has null activity, parentFragment and tvProgramItem; onCreateView then removes it.
		NextOnTVFragment fragment = new NextOnTVFragment();
		
		fragment.tvProgramItem = mProgram;
		fragment.parentFragment = parentFragment;
		fragment.channelEntity = channelEntity;
		fragment.activity = activity;

		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		// Re-created by the system (rotation or process restore) without its program: the parent
		// builds a new one once its data is back.
		if(tvProgramItem == null){
			destroyMe(this);
			return null;
		}

		// The inflated view is cached and handed back on later calls, so the fields and listeners
		// below stay bound to the same view tree.
		if(fragmentView == null){
			fragmentView = inflater.inflate(R.layout.fragment_next_on_tv, container, false);
		} else {
			// Reuse the cached view; detach it from its previous parent first
			ViewGroup parent = (ViewGroup) fragmentView.getParent();
			// A view that still has a parent cannot be added to a new container; Android throws
			// when it is re-attached.
			if(parent != null)
				parent.removeView(fragmentView);
		}
		
		// Runs on every call, including on a reused view, so the view fields are never null once
		// this method returns.
		initViews();
		setValues();
		
		return fragmentView;
	}
	
	private void initViews(){
		titleTextView = (TextViewFetchTv)fragmentView.findViewById(R.id.textView_title_nextOn);
		imageViewThumbnail = (SimpleDraweeView)fragmentView.findViewById(R.id.image_tv_program_nextOn);
		subTitleTextView = (TextViewFetchTv)fragmentView.findViewById(R.id.textView_subtitle_nextOn);
		imageViewDetail = (ImageView)fragmentView.findViewById(R.id.imageView_detail_nextOn);
		layoutNextOn = fragmentView.findViewById(R.id.layout_next_on);
		
		if(isSmallDevice()) {
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)imageViewThumbnail.getLayoutParams();
			p.leftMargin = (int)activity.getResources().getDimension(R.dimen.padding_one_unit);
			imageViewThumbnail.setLayoutParams(p);
		}
	}
	
	/**
	 * Needs initViews to have run first, otherwise the view fields are null; refresh has the same
	 * requirement.
	 */
	public void setValues(){
		titleTextView.setText(tvProgramItem.getCurrentProgramName());
		subTitleTextView.setText(tvProgramItem.getProgramStartDayOfWeek() + " (" + tvProgramItem.getProgramDurationString() + ")");
		
		// The channel image is the backup when the program thumbnail cannot be shown.
		ImageHelper.loadImageUrlWithBackup(imageViewThumbnail,
				ImageHelper.getProgramImageUrl(activity, tvProgramItem.getProgramId(), ImageSize.THUMBNAIL), 
				ImageHelper.getChannelImage(tvProgramItem.getChannelId()));

		
		layoutNextOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentFragment.epgItemSelected(channelEntity,tvProgramItem);				
			}
		});
		
		// Both targets open the same program details.
		imageViewDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parentFragment.epgItemSelected(channelEntity,tvProgramItem);		
			}
		});
	}
	
	/**
	 * Refresh the view
	 */
	public void refresh(){
		setValues();
	}
	
}
