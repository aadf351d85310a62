/*
 * Shows one channel's programs in a ListView, each row with a title, a thumbnail and catch-up
 * badges. The thumbnail is the title image for virtual items and the program image otherwise, with
 * the channel's image as backup. Restricted accounts, detected through AccountStatus's default
 * implementations, see no badges. A tap passes the row's item to an optional listener. clear
 * empties the list in place.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.recyclerviewobject.viewmodel.AccountStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopShowsAdapter extends BaseAdapter implements AccountStatus {

    /**
     * Receives the TVProgramItem at the tapped position.
     */
    public interface AdapterItemClickedListener {

        public void adapterItemClicked(TVProgramItem channel);
    }

    class ViewHolder {

        public RelativeLayout relativeLayoutListItem;

        public TextViewFetchTv titleTextView;

        public SimpleDraweeView image;

        public ImageView imageViewStatusIcon;

        public ImageView imageViewCatchupIcon;

        public ImageView imageViewCatchupPlay;

    }

    private Activity activity;

    private List<TVProgramItem> dataList;

    /**
     * Supplies the backup image for every row, since all items belong to this channel.
     */
    private ChannelEntity channelEntity;

    /**
     * May be null; taps are then ignored.
     */
    private AdapterItemClickedListener adapterItemClickedListener;


    public TopShowsAdapter(Activity activity,
                           List<TVProgramItem> dataList,
                           ChannelEntity channelEntity,
                           AdapterItemClickedListener itemClickListener) {
        this.activity = activity;
        this.dataList = dataList;
        this.channelEntity = channelEntity;
        this.adapterItemClickedListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_top_shows_list_cell, parent, false);

            holder = new ViewHolder();

            // View lookups happen only on inflation; recycled rows reuse the holder stored with
            // setTag.
            initialiseViewHolder(convertView, holder);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Content is rebound on every call, because convertView may have shown another item.
        setupContentView(holder, position);

        return convertView;
    }

    private void initialiseViewHolder(View convertView, ViewHolder holder) {
        holder.relativeLayoutListItem = (RelativeLayout) convertView.findViewById(R.id.relative_layout_list_item);
        holder.titleTextView = (TextViewFetchTv) convertView.findViewById(R.id.textView_tv_title);
        holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image_tv_program);
        holder.imageViewStatusIcon = (ImageView) convertView.findViewById(R.id.imageView_status_icon);
        holder.imageViewCatchupIcon = (ImageView) convertView.findViewById(R.id.imageView_catchup_icon);
        holder.imageViewCatchupPlay = (ImageView) convertView.findViewById(R.id.imageView_catchup_play);
    }

    private void setupContentView(ViewHolder holder, final int position) {
        TVProgramItem programItem = dataList.get(position);
        holder.titleTextView.setText(programItem.getCurrentProgramName());

        // Restricted accounts hide both badges whatever the item offers.
        if (isRestrictedAccount()) {
            holder.imageViewCatchupIcon.setVisibility(View.INVISIBLE);
            holder.imageViewCatchupPlay.setVisibility(View.INVISIBLE);
        } else {
            holder.imageViewCatchupIcon.setVisibility(programItem.hasCatchup() ? View.VISIBLE : View.INVISIBLE);
            // At most one badge shows. With catch-up, only the icon shows. Without catch-up on a
            // virtual item, only the play badge shows. Otherwise both are hidden.
            holder.imageViewCatchupPlay.setVisibility(!programItem.hasCatchup() && programItem.isVirtualProgram() ? View.VISIBLE : View.INVISIBLE);
        }

        loadImage(holder.image, programItem);

        // The listener captures position and reads dataList when tapped, so it passes the item at
        // that index at tap time.
        holder.relativeLayoutListItem.setOnClickListener(
                v -> {
                    if (adapterItemClickedListener != null) {
                        adapterItemClickedListener.adapterItemClicked(dataList.get(position));
                    }
                }
        );
    }

    private void loadImage(SimpleDraweeView imageView, TVProgramItem programItem) {
        // The first URL is tried first, and the channel image serves as backup; both use thumbnail
        // size.
        ImageHelper.loadImageUrlWithBackup(imageView,
                programItem.isVirtualProgram() ? ImageHelper.getTitleImageUrl(activity, programItem.getProgramId(), ImageSize.THUMBNAIL) : ImageHelper.getProgramImageUrl(activity, programItem.getProgramId(), ImageSize.THUMBNAIL),
                ImageHelper.getChannelImage(activity, channelEntity, ImageSize.THUMBNAIL));
    }

    /**
     * Empties the list passed to the constructor, so the caller's list is cleared too.
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public boolean isLoggedIn() {
        // Forwards to the interface's default implementation, passing this adapter.
        return AccountStatus.DefaultImpls.isLoggedIn(this);
    }

    @Override
    public boolean isRestrictedAccount() {
        // Also delegates to the default implementation; setupContentView calls it on every bind.
        return AccountStatus.DefaultImpls.isRestrictedAccount(this);
    }
}
