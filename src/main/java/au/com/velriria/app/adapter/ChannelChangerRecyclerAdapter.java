/*
 * Shows a channel list for changing channels: each row gets the channel's thumbnail, current
 * program name and start time, and the playing channel's row is highlighted. Tapping a row
 * vibrates, then either sends a channel-change command through the parent fragment or, for a
 * blocked channel, first opens a PIN popup whose result comes back through parentalPinResult. Two
 * ids drive the row styling: loadingChannelId marks a change in flight and playingChannelId the
 * channel last confirmed, both compared with the key from getCorrectId. A box response passed to
 * updateSelectedChannel settles the change, while setTimer arms a timeout that reports the box as
 * unreachable unless something cancels it first.
 */
package au.com.velriria.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.account.PinFragment;
import au.com.velriria.app.fragment.control.ChannelChangerFragment;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.callbacks.PinRequestInterface;
import au.com.velriria.library.communication.commands.parameters.incoming.ChannelChangedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.NowPlayingResponse;
import au.com.velriria.library.communication.events.SetTopBoxNotConnectedEvent;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.IncomingCommandParameters;
import au.com.velriria.library.utility.type.PinRequest;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements PinRequestInterface so it can hand itself to the PIN popup and receive the result.
 */
public class ChannelChangerRecyclerAdapter extends RecyclerView.Adapter<ChannelChangerRecyclerAdapter.ChannelChangerViewHolder> implements PinRequestInterface {
    private Activity activity;
    private RecyclerView recyclerView;
    private Vibrator vibrator;
    private List<ChannelEntity> dataList = new ArrayList<>();
    /**
     * Timeout in milliseconds (10000 = 10 seconds) that setTimer waits for a channel-change
     * response before giving up.
     */
    private int channelChangerResponseTime = 10000;
    /**
     * Replaced on each setTimer call, since a java.util.Timer cannot schedule again once
     * cancelled; its task runs on the timer's own background thread.
     */
    private Timer timer;
    /**
     * Key of the channel confirmed as playing, in the getCorrectId scheme;
     * highLightSelectedChannel nulls it and updateSelectedChannel sets it again, so it is null
     * while a change is pending.
     */
    private String playingChannelId;
    /**
     * Key of the channel a change was requested for and not yet confirmed, or null when nothing is
     * pending; it must outlive the PIN popup, because processPinResult sends the command for this
     * id.
     */
    private String loadingChannelId;
    private ChannelChangerFragment parentFragment;
    /**
     * Set at construction and by updateData to the list's size, and returned by getItemCount.
     */
    private int channelCount;

    /**
     * Constructor
     *
     * @param activity
     * @param recyclerView
     */
    public ChannelChangerRecyclerAdapter(Activity activity, ChannelChangerFragment parentFragment, RecyclerView recyclerView, List<ChannelEntity> dataList, String currentPlayingChannelId) {
        this.activity = activity;
        this.parentFragment = parentFragment;
        this.recyclerView = recyclerView;
        // Rows come from a copy of the given list, so later changes to the caller's list only show
        // after updateData.
        this.dataList.addAll(dataList);
        this.playingChannelId = currentPlayingChannelId;
        this.channelCount = this.dataList.size();
        // Created here so setTimer and the cancel paths can call cancel without a null check.
        timer = new Timer();
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public ChannelChangerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_channel_changer, parent, false);
        return new ChannelChangerViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(final ChannelChangerViewHolder holder, final int position) {
        // channelCount follows the list's size, so every shown row has a channel.
        if (position < dataList.size()) {
            final ChannelEntity channelItem = dataList.get(position);
            // Stored on the holder so the click listener and findSelectedItemLayout see the
            // channel now bound to this recycled view.
            holder.channelId = getCorrectId(channelItem);

            if (loadingChannelId != null && loadingChannelId.equals(holder.channelId)) {
                holder.loadingView.setVisibility(View.VISIBLE);
            } else {
                holder.loadingView.setVisibility(View.GONE);
            }
            String path = ImageHelper.getChannelImageSui3(activity, channelItem, ImageSize.THUMBNAIL);
            // A null image path becomes an empty Uri rather than passing null to Uri.parse.
            holder.thumbnail.setImageURI(Uri.parse(path == null ? "" : path));

            setProgramName(channelItem, holder);
            setChannelTime(channelItem, holder);

            // Always hide loading indicator
            holder.loadingView.setVisibility(View.GONE);

            // Both branches set the backgrounds, since a recycled holder may still carry the
            // highlight of a row it showed before.
            if (playingChannelId != null && playingChannelId.equals(holder.channelId)) {
                holder.linearLayoutChannelChanger.setBackgroundResource(R.color.epg_program_background);
                holder.borderView.setBackgroundResource(R.drawable.border_blue_with_black_fill);
            } else {
                holder.linearLayoutChannelChanger.setBackgroundResource(R.color.dark_banner_background);
                holder.borderView.setBackgroundResource(R.drawable.border_black);
            }
        }
    }

    /**
     * set program name of channel by its id
     */
    private void setProgramName(final ChannelEntity channelEntity, ChannelChangerViewHolder holder) {
        // A virtual channel's program is filled in first, so the check below can use it.
        setVirtualChannelCurrentlyPlayingProgramIfNeeded(channelEntity);

        if (channelEntity.getCurrentProgram() != null) {
            String name = channelEntity.getCurrentProgram().getCurrentProgramName();
            if (name != null) {
                holder.title.setText(name);
            }
        } else {
            holder.title.setText(activity.getString(R.string.label_no_program_available));
        }
    }


    /**
     * Looks up a virtual channel's current program in VirtualChannelManager only when the entity
     * has none, and stores it on the entity in dataList; once found, later binds and the second
     * call from setChannelTime skip the lookup.
     */
    private void setVirtualChannelCurrentlyPlayingProgramIfNeeded(ChannelEntity channelEntity) {
        if (channelEntity.isVirtualChannel() && channelEntity.getChannelId() != null && channelEntity.getCurrentProgram() == null) {
            TVProgramItem currentProgram = VirtualChannelManager.getInstance().getCurrentlyPlayingProgramForChannel(channelEntity.getChannelId());
            if (currentProgram != null) {
                channelEntity.setCurrentProgram(currentProgram);
            }
        }
    }


    /**
     * set channel time by its id
     */
    private void setChannelTime(final ChannelEntity channelItem, ChannelChangerViewHolder holder) {
        setVirtualChannelCurrentlyPlayingProgramIfNeeded(channelItem);

        if (channelItem.getCurrentProgram() != null) {
            String startDateTime = channelItem.getCurrentProgram().getProgramStartTime();
            if (startDateTime != null) {
                holder.time.setText(startDateTime);
            }
        }
    }

    /**
     * update new data for adapter
     */
    public void updateData(List<ChannelEntity> dataList) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // The adapter refills its own list instead of holding the caller's.
        this.dataList.clear();
        this.dataList.addAll(dataList);
        // The row count follows the new list, so added channels show and removed ones go.
        channelCount = this.dataList.size();
        // Rebinds every row, which reapplies the playing highlight from playingChannelId.
        notifyDataSetChanged();
    }

    /**
     * Vibration through the parent fragment happens on every tap, even when the checks below do
     * nothing more.
     */
    private void onItemClickEventImpl(View currentView, String channelId) {
        parentFragment.setVibration(activity);

        // Avoid clicking the same channel or no channel
        if (channelId != null && !channelId.equals(playingChannelId)) {
            // A blocked channel is marked as pending and highlighted, but its command waits for a
            // successful PIN result in processPinResult.
            if (ChannelsManager.getInstance().getBlockedChannelIds().contains(channelId)) {
                loadingChannelId = channelId;
                highLightSelectedChannel(channelId, true);
                goToConfirmPin(activity, this);
            } else {
                // Clears the row of any earlier pending change before the new id is recorded,
                // since hideChannelLoadingIndicator finds that row through loadingChannelId and
                // then nulls it.
                hideChannelLoadingIndicator(true);
                loadingChannelId = channelId;
                highLightSelectedChannel(channelId, true);
                parentFragment.sendChannelChangeCmd(loadingChannelId);
            }
        }
    }

    /**
     * set timer for loading
     */
    public void setTimer() {
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread must not touch views, so the work is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {

                    public void run() {
                        // Reset background color
                        hideChannelLoadingIndicator(true);
                        loadingChannelId = null;

                        Notification.getInstance().showAlertDialog(activity, activity.getString(R.string.label_action_unavailable),
                                activity.getString(R.string.label_could_not_complete_action), activity.getString(R.string.label_ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Pressing OK starts gatherAllSTBStatusByPing on
                                        // SetTopBoxManager.
                                        SetTopBoxManager.getInstance().gatherAllSTBStatusByPing(true);
                                    }
                                }, null, null, Notification.NotificationDialogSize.SIZE_MEDIUM);

                        EventBus.getInstance().post(new SetTopBoxNotConnectedEvent());
                    }
                });
            }
        }, channelChangerResponseTime);

    }

    @Override
    public int getItemCount() {
        return channelCount;
    }

    /**
     * viewholder class
     */
    public class ChannelChangerViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView thumbnail;
        public TextView title;
        public TextView time;
        public ProgressBar loadingView;
        public View linearLayoutChannelChanger;
        public RelativeLayout borderView;

        /**
         * Rewritten on each bind and read at tap time, not captured when the holder is created.
         */
        public String channelId;

        /**
         * Constructor
         *
         * @param view
         */
        public ChannelChangerViewHolder(View view) {
            super(view);
            linearLayoutChannelChanger = view.findViewById(R.id.linearLayout_channel);
            thumbnail = (SimpleDraweeView) view.findViewById(R.id.imageView_thumbnail);
            title = (TextView) view.findViewById(R.id.textView_title);
            time = (TextView) view.findViewById(R.id.textView_time);
            loadingView = (ProgressBar) view.findViewById(R.id.progressBar_channel_changer);
            borderView = (RelativeLayout) view.findViewById(R.id.relativeLayout_channel_logo);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickEventImpl(view, channelId);
                }
            });
        }
    }

    /**
     * done loading
     */
    public void updateSelectedChannel(final IncomingCommandParameters event) {
        // The confirmed id comes from the event type: channel id for ChannelChangedResponse,
        // playing content id for NowPlayingResponse, otherwise ChannelsManager's current channel;
        // String.valueOf makes each a string, which matches a row only if it uses the getCorrectId
        // scheme. The lock covers only posting the Runnable, whose body runs later on the UI
        // thread.
        synchronized (this) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    String loadedChannelId;

                    if (event instanceof ChannelChangedResponse) {
                        loadedChannelId = String.valueOf(((ChannelChangedResponse) event).getChannelId());
                    } else if (event instanceof NowPlayingResponse) {
                        loadedChannelId = String.valueOf(((NowPlayingResponse) event).getPlayingContentId());
                    } else {
                        loadedChannelId = String.valueOf(ChannelsManager.getInstance().getCurrentChannelId());
                    }

                    // When nothing is pending or the confirmed id is the pending one, the spinner
                    // is cleared, keeping the blue border via false, and the timeout stops; a
                    // response for another channel leaves the pending change and its timer
                    // running.
                    if (loadingChannelId == null || loadedChannelId.equals(loadingChannelId)) {
                        hideChannelLoadingIndicator(false);
                        timer.cancel();
                    }

                    // Avoid setting loaded channel
                    if (playingChannelId == null || !loadedChannelId.equals(playingChannelId)) {
                        // highLightSelectedChannel nulls playingChannelId, so it is set again
                        // right after.
                        highLightSelectedChannel(loadedChannelId, false);
                        playingChannelId = loadedChannelId;
                    }
                }
            });

        }
    }

    /**
     * cancel channel changing
     */
    public void cancelChannelChangeCommand() {
        // Nothing happens when no change is pending; otherwise the pending row gets the plain
        // background back and the timeout stops.
        if (loadingChannelId != null) {
            hideChannelLoadingIndicator(true);
            timer.cancel();
        }
    }

    /**
     * Hide channel loading indicator
     *
     * @param resetBackground - true to set background to normal
     */
    public void hideChannelLoadingIndicator(boolean resetBackground) {
        // The row is looked up before loadingChannelId is nulled, because the lookup uses that id;
        // a row not laid out is skipped and gets its styling when next bound.
        View layout = findSelectedItemLayout(loadingChannelId);
        loadingChannelId = null;
        if (layout != null) {
            // true restores the plain background with a black border; false keeps the blue
            // selected border.
            if (resetBackground) {
                layout.findViewById(R.id.linearLayout_channel).setBackgroundResource(R.color.epg_program_background);
                layout.findViewById(R.id.relativeLayout_channel_logo).setBackgroundResource(R.drawable.border_black);
            } else {
                layout.findViewById(R.id.relativeLayout_channel_logo).setBackgroundResource(R.drawable.border_blue_with_black_fill);
            }
            layout.findViewById(R.id.progressBar_channel_changer).setVisibility(View.GONE);
        }
    }

    /**
     * highlight selected channel
     *
     * @param newChannelId
     */
    private void highLightSelectedChannel(String newChannelId, boolean showLoading) {
        // Remove logo selection from previously played channel
        View tBoxPrevious = findSelectedItemLayout(playingChannelId);
        if (tBoxPrevious != null) {
            tBoxPrevious.findViewById(R.id.linearLayout_channel).setBackgroundResource(R.color.dark_banner_background);
            tBoxPrevious.findViewById(R.id.relativeLayout_channel_logo).setBackgroundResource(R.drawable.border_black);
        }

        // Nothing counts as playing until updateSelectedChannel confirms a channel, so meanwhile a
        // tap on the old playing row passes the check in onItemClickEventImpl.
        playingChannelId = null;

        // The new row gets the selected look, and showLoading decides whether its spinner shows.
        View tBox = findSelectedItemLayout(newChannelId);

        if (tBox != null) {
            tBox.findViewById(R.id.linearLayout_channel).setBackgroundResource(R.color.epg_program_background);
            tBox.findViewById(R.id.relativeLayout_channel_logo).setBackgroundResource(R.drawable.border_blue_with_black_fill);

            if (showLoading) {
                tBox.findViewById(R.id.progressBar_channel_changer).setVisibility(View.VISIBLE);
            } else {
                tBox.findViewById(R.id.progressBar_channel_changer).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the row layout of the given channel if it is currently laid out, otherwise null.
     */
    private View findSelectedItemLayout(String channelId) {
        View viewFound = null;
        if (channelId != null) {

            Integer position = findPosition(channelId);
            if (position != null) {
                ChannelChangerViewHolder viewHolder = (ChannelChangerViewHolder) recyclerView.findViewHolderForLayoutPosition(position);

                if (viewHolder != null) {
                    // Returns the row's linearLayout_channel view, which contains the logo border
                    // and spinner that callers restyle through findViewById.
                    viewFound = viewHolder.linearLayoutChannelChanger;
                }
            }
        }
        return viewFound;
    }


    /**
     * Linear scan returning the first index whose getCorrectId key equals the id, or null when
     * none matches; entities with a null key are skipped.
     */
    private Integer findPosition(String channelId) {
        Integer position = null;

        for (int i = 0; i < dataList.size(); i++) {
            ChannelEntity tempEntity = dataList.get(i);

            if (getCorrectId(tempEntity) != null && getCorrectId(tempEntity).equals(channelId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Free-to-air channels are keyed by their EPG channel id, others by channel id, and all row
     * matching uses this key; e.g. a free-to-air entity with EPG id "A" is found by
     * findPosition("A"), not by its channel id.
     */
    String getCorrectId(ChannelEntity channelEntity) {
        return channelEntity.isFreeToAirChannel() ? channelEntity.getEpgChannelId() : channelEntity.getChannelId();
    }

    /**
     * Opens the PIN popup through the parent fragment's activity with this adapter as callback, so
     * the result returns through parentalPinResult; the bundle carries the confirm-PIN request
     * code and the header and footer texts.
     */
    public void goToConfirmPin(final Activity activity, PinRequestInterface incomingInterface) {
        CoreFragment pinFragment = PinFragment.newInstanceInterface(incomingInterface, DataItemKey.VALIDATE_PIN);
        Bundle bundle = new Bundle();
        bundle.putInt("pin_activity_request", PinRequest.ConfirmPin.getValue());
        bundle.putString("text_header_activity", activity.getResources().getString(R.string.label_enter_pin));
        bundle.putString("text_footer_pin_number2", activity.getResources().getString(R.string.label_forgotten_pin));
        bundle.putString("text_footer_pin_number3", activity.getResources().getString(R.string.label_forgotten_pin_msg));
        pinFragment.setArguments(bundle);
        parentFragment.getCoreActivity().loadPopupFragment(pinFragment);
    }

    /**
     * Reply from pin confirmation
     *
     * @param data -Intent
     */
    private void processPinResult(Intent data) {
        // The result's callback name becomes a TaskCallback; only Successful sends the command for
        // the pending channel, while any other result just hides the parent's loading view and
        // leaves loadingChannelId set.
        if (activity != null && data != null) {
            // Get process task call back
            String result = data.getStringExtra("task_call_back");
            TaskCallback taskCallBack = TaskCallback.valueOf(result);
            parentFragment.hideLoadingView();
            switch (taskCallBack) {
                case Successful:
                    // Send real command
                    parentFragment.sendChannelChangeCmd(loadingChannelId);
                    break;
            }
        }
    }

    @Override
    public void parentalPinResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored; only the data Intent decides the outcome.
        processPinResult(data);
    }
}
