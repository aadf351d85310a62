/*
 * Lists the catch-up titles of one channel as rows that show a title, a thumbnail and an
 * entitlement icon, with the subtitle hidden. The thumbnail URL comes from ImageHelper, with the
 * channel's image as the backup. The icon is hidden when AccountStatus reports a restricted
 * account. Tapping a row passes its TitleItem to the listener. Rows are recycled through a
 * ViewHolder, so every bind sets each value it shows again.
 */
package au.com.velriria.app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.recyclerviewobject.viewmodel.AccountStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CatchupBucketAdapter extends BaseAdapter implements AccountStatus {

    private AppCompatActivity activity;
    private List<TitleItem> dataList;
    private ChannelEntity mChannelEntity;
    /**
     * May be null, in which case row clicks do nothing.
     */
    private CatchupAdapterItemClickedListener adapterItemClickedListener;
    /**
     * Screen density in dpi, read once in the constructor from the activity's default display.
     */
    private final int density;

    public CatchupBucketAdapter(AppCompatActivity activity, List<TitleItem> dataList, ChannelEntity channelEntity, CatchupAdapterItemClickedListener adapterItemClickedListener) {
        this.activity = activity;
        this.dataList = dataList;
        this.adapterItemClickedListener = adapterItemClickedListener;
        this.mChannelEntity = channelEntity;

        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.densityDpi;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int pos) {
        return dataList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching applies the row root's layout
            // parameters from the XML.
            convertView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_catchup_bucket_row, parent, false);
            holder = new ViewHolder();
            initialiseViewHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listener below captures this row's item.
        final TitleItem data = dataList.get(position);

        holder.titleTextView.setText(data.getTitle()); // title
        // Hidden on every bind, so a recycled row never shows a subtitle.
        holder.subTitleTextView.setVisibility(View.GONE); // subtitle will be hidden

        // a title entity is built for the item but not kept
        TitleEntity titleEntity = new TitleEntity(activity, VisualDataEntity.EntityViewType.TitleItem, 0, 0);
        titleEntity.setTitleItem(data);

        // set image
        ImageHelper.loadImageUrlWithBackup(holder.image,
                ImageHelper.getThumbnailImageUrl(activity, data, ImageSize.THUMBNAIL),
                ImageHelper.getChannelImage(mChannelEntity.getChannelId()));

        // catchup icon, hidden for restricted accounts
        if(isRestrictedAccount()) {
            // Both branches set visibility, because a recycled row may still carry the other
            // state.
            holder.imageViewCatchupIcon.setVisibility(View.GONE);
        } else {
            holder.imageViewCatchupIcon.setVisibility(View.VISIBLE);
            holder.imageViewCatchupIcon.setImageResource(R.drawable.ic_entitled);
        }

        // A new listener is set on each bind and replaces the old one, so a recycled row reports
        // its current item.
        holder.relativeLayoutListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterItemClickedListener != null) {
                    adapterItemClickedListener.adapterItemClicked(data);
                }
            }
        });


        return convertView;
    }

    /**
     * Looks up the row's views once when it is inflated; getView then reads them from the holder.
     */
    private void initialiseViewHolder(View convertView, ViewHolder holder) {
        holder.relativeLayoutListItem = convertView.findViewById(R.id.relative_layout_list_item);
        holder.titleTextView = convertView.findViewById(R.id.textView_tv_title);
        holder.image = convertView.findViewById(R.id.image_tv_program);
        holder.imageViewStatusIcon = convertView.findViewById(R.id.imageView_status_icon);
        holder.imageViewCatchupIcon = convertView.findViewById(R.id.imageView_catchup_icon);
        holder.subTitleTextView = convertView.findViewById(R.id.textView_tv_sub_title);
    }

    /**
     * AccountStatus's default bodies are reached through DefaultImpls, so this Java class forwards
     * to them explicitly.
     */
    @Override
    public boolean isLoggedIn() {
        return AccountStatus.DefaultImpls.isLoggedIn(this);
    }

    @Override
    public boolean isRestrictedAccount() {
        return AccountStatus.DefaultImpls.isRestrictedAccount(this);
    }

    class ViewHolder {
        public RelativeLayout relativeLayoutListItem;
        public TextViewFetchTv titleTextView;
        public TextViewFetchTv subTitleTextView;
        public SimpleDraweeView image;
        public ImageView imageViewStatusIcon;
        public SimpleDraweeView imageViewCatchupIcon;
    }

    /**
     * Receives the TitleItem of the tapped row.
     */
    public interface CatchupAdapterItemClickedListener {
        void adapterItemClicked(TitleItem titleItem);
    }
}
