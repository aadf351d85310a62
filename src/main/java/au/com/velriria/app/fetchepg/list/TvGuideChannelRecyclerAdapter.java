/*
 * Backs a strip of channel thumbnails used to choose which channel's guide is shown. Binding sets
 * the logo, an entitlement icon, on tablets the channel title, and a selection background. A click
 * reads the row's position from its tag and goes through selectItemAndNotify. That call stores the
 * new selection, redraws every row and then reports the position to the OnChannelItemClick
 * listener.
 */
package au.com.velriria.app.fetchepg.list;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.TitleFlag;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TvGuideChannelRecyclerAdapter extends RecyclerView.Adapter<TvGuideChannelRecyclerAdapter.TVGuideChannelViewHolder> {

    private Context mContext;
    private List<ChannelEntity> channels;
    public interface OnChannelItemClick {
        void channelItemSelected(int position);
    }

    // Whether the app is running on a tablet
    private boolean isTablet = false;

    private OnChannelItemClick onChannelItemClick;

    /**
     * Starts at 0, so the first channel is drawn as selected until selectItem is called.
     */
    private int selectedChannelIndex = 0;

    public TvGuideChannelRecyclerAdapter(Context context, List<ChannelEntity> list, OnChannelItemClick clickListener, boolean isTablet) {
        this.mContext = context;
        this.onChannelItemClick = clickListener;
        this.channels = list;
        this.isTablet = isTablet;
    }

    @Override
    public TVGuideChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Initialize View Holder for the TV Guide
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_tv_guide_pager_thumbnail, parent, false);
        return new TVGuideChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TVGuideChannelViewHolder holder, int position) {
        ChannelEntity channelEntity = channels.get(position);
        // The channel image URL is parsed into a Uri for the Fresco SimpleDraweeView.
        holder.imageView.setImageURI(Uri.parse(ImageHelper.getChannelImageSui3(mContext, channelEntity, ImageSize.THUMBNAIL)));

        // Store the position in the tag for the click listener
        holder.itemView.setTag(position);

        // Bind text to the view holder if application is running on the tablet
        if (isTablet) {
            holder.textTitle.setText(channelEntity.getTitleItem().getTitle());
        }

        // Set channel status (entitled or not)
        if (StateManager.getInstance().getTitleStatus(channelEntity.getTitleItem().getEpgId(), channelEntity.getTitleItem().getPlanIdList()) == TitleStatus.Entitled) {
            // An entitled channel still hides the icon if it has no HLS URL and isn't virtual,
            // carries the NoMobileStreaming flag, or is restricted; otherwise the play icon is
            // shown.
            if ((channelEntity.getHlsUrl() == null && !channelEntity.isVirtualChannel()) || TitleFlag.hasFlag(TitleFlag.NoMobileStreaming, channelEntity.getTitleItem().getFlags()) || channelEntity.getTitleItem().isRestricted()) {
                holder.imageViewBuy.setVisibility(View.GONE);
            } else {
                holder.imageViewBuy.setVisibility(View.VISIBLE);
                holder.imageViewBuy.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_guide_play_list));

            }
        } else {
            // Channel is not entitled, show the buy indicator over the thumbnail
            holder.imageViewBuy.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_channel_guide_buy));
            // Visibility is set in every branch because holders are reused for other channels and
            // would otherwise keep a stale icon.
            holder.imageViewBuy.setVisibility(View.VISIBLE);
        }

        // Update border if channel is selected
        if (selectedChannelIndex == position) {
            // Both the container's selected state and the image background are set on every bind,
            // so a reused holder drops an old selection.
            holder.container.setSelected(true);
            holder.imageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.epg_list_channel_selection));
        } else {
            holder.container.setSelected(false);
            holder.imageView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.epg_list_channel_non_selection));
        }

    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    // Select channel item and notify the listener
    public void selectItemAndNotify(int position) {
        selectItem(position);
        // The listener is called without a null check, so the constructor must receive one for
        // clicks to work.
        onChannelItemClick.channelItemSelected(position);
    }

    // Change the selected item.
    public void selectItem(int position) {
        selectedChannelIndex = position;
        // notifyDataSetChanged rebinds every row, which clears the border from the previously
        // selected channel.
        notifyDataSetChanged();
    }

    public int getSelectedItemIndex() {
        return selectedChannelIndex;
    }

    public List<ChannelEntity> getItems() {
        return channels;
    }

    public class TVGuideChannelViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView textTitle;

        SimpleDraweeView imageView;
        ImageView imageViewBuy;

        public TVGuideChannelViewHolder(View itemView) {
            super(itemView);
            // The listener is set once per holder and reads the position written to the tag in
            // onBindViewHolder, so it stays correct as the holder is rebound to other channels.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    selectItemAndNotify(position);
                }
            });

            container = (LinearLayout) itemView.findViewById(R.id.linear_layout_recycle_container);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.channel_image);
            imageViewBuy = (ImageView) itemView.findViewById(R.id.image_status_buy);

            // textTitle is looked up only on tablets and stays null otherwise; onBindViewHolder
            // uses it under the same isTablet check.
            if (isTablet) {
                textTitle = (TextViewFetchTv) itemView.findViewById(R.id.textView_channel_name);
            }
        }
    }


}
