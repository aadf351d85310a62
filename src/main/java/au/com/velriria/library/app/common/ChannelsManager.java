/*
 * Keeps one shared, process-wide store of channel data: the app's channel entity lists,
 * per-set-top-box free-to-air and DVB lists with their hidden and blocked ids, the currently
 * playing channel id, and favourite lookups. Event bus callbacks fill it: I-am-alive responses
 * replace a box's entry in terminalMap and may persist DVB channels, settings updates replace its
 * hidden and blocked ids, and channel-change and state responses set currentChannelId.
 * Box-dependent getters ask SetTopBoxManager for the target box and read its entry by address. The
 * two-argument getInstance must run before favourites or DVB persistence are used, because it sets
 * the repositories.
 */
package au.com.velriria.library.app.common;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.communication.commands.parameters.incoming.ChannelChangedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.IAmAliveResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.StateResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.UpdateEPGSettings;
import au.com.velriria.library.communication.commands.parameters.incoming.UpdateSettings;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.entity.epg.DvbChannel;
import au.com.velriria.library.communication.type.PlaybackType;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dvbChannelRepo.DvbChannelRepository;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.FavouriteChannel;
import au.com.velriria.library.utility.type.UserFavouriteChannelRepo;
import au.com.velriria.library.utility.uistate.Event;
import au.com.velriria.library.utility.uistate.RefreshState;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelsManager implements ChannelInterface, DvbTripletsInterface {

  private static final String TAG         = ChannelsManager.class.getSimpleName();

  /**
   * Single shared instance, created lazily by whichever getInstance overload runs first and never
   * replaced afterwards.
   */
  private static ChannelsManager channelsManager;
  private        List<ChannelEntity> channelList = new ArrayList<>();
  private        List<ChannelEntity> avcChannelList = new ArrayList<>();
                                                      /**
                                                       * Flat DVB list across all boxes; an empty list
                                                       * means it has not been loaded yet, which makes
                                                       * getAllDvbChannels read the database.
                                                       */
                                                      public CopyOnWriteArrayList<DvbChannel>            allDvbChannels    = new CopyOnWriteArrayList<DvbChannel>();
                                                       /**
                                                        * Keyed by set-top-box address; an entry is created
                                                        * by whichever arrives first for that box, an
                                                        * I-am-alive response or a settings update.
                                                        */
                                                       public Map<String, ChannelsWrapper> terminalMap = new HashMap<>();
  /**
   * -1 means no channel is known to be playing.
   */
  private        long                currentChannelId;
  private        Map<String,String>  channelURLHashMap;
  private        UserFavouriteChannelRepo favouriteChannelRepo;
  private        Context context;
  private        DvbChannelRepository dvbChannelRepository;
  /**
   * Comma-separated ids stored by saveChannelIds; the empty string means nothing has been saved
   * yet.
   */
  private        String channelIdsStringWithComma = "";
  private        Map<String, au.com.velriria.library.communication.entity.catalogue.TitleItem> allChannelsResponse = new HashMap<>();

  private ChannelsManager(){
    // Registration is what makes the @Subscribe callbacks below receive posted events.
    EventBus.getInstance().registerOnNewThread(this);
    currentChannelId = -1;
    channelURLHashMap = new HashMap<String, String>();
  }

  /**
   * Each call overwrites the context and favourite repository and builds a new
   * DvbChannelRepository, even when the instance already exists. The application context must be
   * an Application because of the cast.
   */
  public static ChannelsManager getInstance(Context context, UserFavouriteChannelRepo favouriteChannelRepo){
    if (channelsManager == null){
      Log.d(TAG, "CREATED NEW INSTANCE OF ChannelsManager");
      channelsManager = new ChannelsManager();
    }
    channelsManager.context = context;
    channelsManager.favouriteChannelRepo = favouriteChannelRepo;
    channelsManager.dvbChannelRepository = new DvbChannelRepository((Application) context.getApplicationContext());
    return channelsManager;
  }

  /**
   * Leaves the context and repositories untouched; if this call creates the instance, they stay
   * null until the two-argument overload runs.
   */
  public static ChannelsManager getInstance(){
    if (channelsManager == null){
      channelsManager = new ChannelsManager();
    }

    return channelsManager;
  }

  public List<String> getHiddenChannelIds() {
    SetTopBox setTopBox = SetTopBoxManager.getInstance(null).getTargetSetTopBox();
    // Returns an empty list when there is no target box or the box has not reported yet. Otherwise
    // it returns the wrapper's own list object.
    return setTopBox == null ? new ArrayList<String>() :
         terminalMap.containsKey(setTopBox.getAddress()) ?
         terminalMap.get(setTopBox.getAddress()).getHiddenChannelIds() :
        new ArrayList<String>();
  }


  @Override protected void finalize() throws Throwable {
    super.finalize();
    EventBus.getInstance().unregisterOnNewThread(this);
  }

  public String getImageUrlForChannelId(String channelId){
    return channelURLHashMap.get(channelId);
  }

  public long getCurrentChannelId() {
    return currentChannelId;
  }

  public void resetCurrentChannelId(){
    currentChannelId = -1;
  }

  public List<Channel> getFtaChannels()
  {
    SetTopBoxManager man = SetTopBoxManager.getInstance(null);
    SetTopBox tb = man.getTargetSetTopBox();
    // Returns null rather than an empty list when there is no target box or it is unknown, so
    // callers must check for null.
    if(tb != null && terminalMap.containsKey(tb.getAddress()))
      return terminalMap.get(tb.getAddress()).getFtaChannels();

    return null;
  }

  @Override
  public CopyOnWriteArrayList<DvbChannel> getAllDvbChannels() {
    // When the database also yields nothing, the list stays empty and every later call repeats the
    // database read.
    if (this.allDvbChannels.isEmpty()) {
      this.allDvbChannels.addAll(ChannelsManagerKt.getDvbChannelsFromDB(this, this.dvbChannelRepository));
    }
    return this.allDvbChannels;
  }

  public String getFTAChannelIdByEpgId(String epgId)
  {
      // Walks a snapshot and returns the id of the first channel whose EPG id matches; returns
      // null when there is no match.
      ArrayList<DvbChannel> copy = new ArrayList<>(getAllDvbChannels());
      for(DvbChannel channel : copy)
        if(channel.getEpgId().equals(epgId))
          return channel.getId();

    return null;
  }

  public Channel getFtaChannelByIdOrEpgId(String id)
  {
    List<Channel> channels = getFtaChannels();
    if(channels != null)
    {
      for(Channel chan : channels)
      {
        // A match on either the channel id or the EPG channel id counts, and the first match in
        // list order wins.
        if(chan.getChannelId().equals(id) || chan.getEpgChannelId().equals(id))
        {
          return chan;
        }
      }
    }
    return null;
  }

  /**
   * FTA lists are cleared in place through their wrappers before the map is emptied, so lists
   * already handed out by getFtaChannels become empty too.
   */
  public void clearAllChannels(Boolean deleteFromDb) {
    clearFtaChannels();
    clearDvbChannels(deleteFromDb);
    terminalMap.clear();
  }

  private void clearFtaChannels() {
    for (Map.Entry<String, ChannelsWrapper> entry : terminalMap.entrySet()){
      entry.getValue().clearFTAChannels();
    }
  }

  @Override
  public void clearDvbChannels(boolean deleteFromDB) {
    allDvbChannels.clear();
    if (deleteFromDB) {
      ChannelsManagerKt.clearDvbChannelsFromDB(this, this.dvbChannelRepository);
    }
  }

  /**
   * Rebuilds the flat list from every box in terminalMap, replacing its previous contents, then
   * writes the whole list to the database.
   */
  private void saveDvbChannels() {
    allDvbChannels.clear();
    allDvbChannels.addAll(ChannelsManagerKt.getAllDvbChannelsKt(this.terminalMap));
    ChannelsManagerKt.saveDvbChannelsToDB(this, this.dvbChannelRepository, allDvbChannels);
  }

  public List<String> getBlockedChannelIds() {
    SetTopBox setTopBox = SetTopBoxManager.getInstance(null).getTargetSetTopBox();
    List<String> result = null;
    if (setTopBox != null && terminalMap.containsKey(setTopBox.getAddress())) {
      result = terminalMap.get(setTopBox.getAddress()).getBlockedChannelIds();
    }
    // A missing box and a null list from the wrapper both become an empty list here, unlike
    // getFtaChannels.
    if ( result == null) {
      result = new ArrayList<>();
    }
    return result;
  }

  /* Looks up a channel by its channel id or its EPG channel id. */
  @Override
  public ChannelEntity getChannelById(String id){
    // A null id returns null. The entity's channel id is the receiver of equals, while the EPG
    // comparison uses id.equals, so a null EPG channel id on an entity is tolerated.
    if(!channelList.isEmpty() && id != null){
      for(ChannelEntity channel : channelList){
        if(channel.getChannelId().equals(id) || id.equals(channel.getEpgChannelId())) {
          return channel;
        }
      }
    }

    return null;
  }

  @Override
  public List<ChannelEntity> getAllChannelList() {
    return channelList;
  }

  public Map<String, au.com.velriria.library.communication.entity.catalogue.TitleItem> getAllChannelsResponse() { return allChannelsResponse; }

  @Override
  public List<ChannelEntity> getAllAvcChannelList() {
    return avcChannelList;
  }

  @Override
  public List<ChannelEntity> getVisibleChannelList() {
    // Filters using the target box's hidden ids; with no target box the hidden list is empty and
    // every channel is returned.
    return ChannelFilterKt.filterHiddenChannels(channelList, getHiddenChannelIds());
  }

  @Override
  public List<ChannelEntity> getVisibleAvcChannelList() {
    return ChannelFilterKt.filterHiddenChannels(avcChannelList, getHiddenChannelIds());
  }


  public
  ChannelEntity getChannelByEPGId(String epgId){
    if(!channelList.isEmpty()){
      for(ChannelEntity channel : channelList){
        if(channel.getEpgChannelId() != null && channel.getEpgChannelId().equals(epgId)) {
          return channel;
        }
      }
    }

    return null;
  }

  public int getChannelsCount(){
    return channelList != null ? channelList.size() : 0;
  }



  /**
   * For example, [12, 7] becomes ["12", "7"]; a null element becomes the string "null", and a null
   * input list throws.
   */
  private List<String> convertToType(List<Long> input) {
    List<String> result = new ArrayList<>();
    for (Long i : input) {
      result.add(String.valueOf(i));
    }
    return result;
  }

  private void saveUpdateSettings(UpdateSettings msg) {
    List<String> hiddenChannelIds = convertToType(msg.getData().getHiddenChannels());
    List<String> blockedChannelIds = convertToType(msg.getData().getBlockedChannels());
    // A known box keeps its channel lists and only its hidden and blocked ids change. A new box
    // gets empty FTA and DVB lists, so getFtaChannels returns an empty list for it rather than
    // null.
    if (terminalMap.containsKey(msg.getSenderAddress())) {
      terminalMap.get(msg.getSenderAddress()).setHiddenChannelIds(hiddenChannelIds);
      terminalMap.get(msg.getSenderAddress()).setBlockedChannelIds(blockedChannelIds);
    } else  {
      ArrayList<Channel> ftaChannels = new ArrayList<>();
      ArrayList<DvbChannel> dvbChannels = new ArrayList<>();
      terminalMap.put(msg.getSenderAddress(), new ChannelsWrapper(ftaChannels, dvbChannels, hiddenChannelIds, blockedChannelIds));
    }
  }

  @Override
  public void saveChannelIds(String ids) {
    channelIdsStringWithComma = ids;
  }

  @Override
  public String getChannelIds() {
    List<DvbChannel> channels = getAllDvbChannels();
    // Only when DVB channels exist and ids were saved are FTA ids appended, and the result is
    // written back to the field. For example, "10,11" with FTA ids "a,b" becomes "10,11,a,b".
    if (channels != null && !channels.isEmpty() && !channelIdsStringWithComma.isEmpty()) {
      String ftaChannelIds = ChannelsManagerKt.getFTAChannelIdsWithComma(channelIdsStringWithComma, this);
      if (!ftaChannelIds.isEmpty()) {
        channelIdsStringWithComma += "," + ftaChannelIds;
      }
    }
    return channelIdsStringWithComma;
  }

  public boolean getShortFormPresentation(String channelId){
    if(!channelList.isEmpty() && getChannelById(channelId) != null) {
      return getChannelById(channelId).getTitleItem().getShortFormPresentation();
    }
    return false;
  }


  public boolean getShortFormDetailsMobile(String channelId){
    if(!channelList.isEmpty() && getChannelById(channelId) != null) {
      return getChannelById(channelId).getTitleItem().getShortFormDetailsMobile();
    }
    return false;
  }



  @Override
  public boolean isNowShowingChannel(String id) {
    return "1243".equals(id);
  }

  @Override
  public String getTripletsString(List<DvbChannel> list) {
    return DvbTripletsInterface.DefaultImpls.getTripletsString(this, list);
  }

  @Override
  public boolean isSubscribed(String channelId) {
    // Tries the channel id first, then the EPG id. Subscription is then decided by StateManager
    // from the title item's EPG id and plan ids.
    ChannelEntity channel = getChannelById(channelId);
    if (channel == null) {
      channel = getChannelByEPGId(channelId);
    }
    if (channel != null){
      return StateManager.getInstance().isSubscribed(channel.getTitleItem().getEpgId(), channel.getTitleItem().getPlanIdList());
    }
    return false;
  }

  @Override
  public void saveToChannelList(List<? extends ChannelEntity> channels){
    // Replaces contents in place, so lists previously returned by getAllChannelList stay valid and
    // see the new data.
    channelList.clear();
    channelList.addAll(channels);
  }

  @Override
  public void saveToAvcChannels(List<? extends ChannelEntity> channels)
  {
    avcChannelList.clear();
    // A null or empty input leaves the list empty.
    if(channels != null && !channels.isEmpty())avcChannelList.addAll(channels);
  }

  public void addChannelEntity(ChannelEntity channelEntity){
    // Duplicates are judged by ChannelEntity.equals.
    if (!channelList.contains(channelEntity)) {
      channelList.add(channelEntity);
    }
  }

  /**
   * Per-box state; setters replace the list references instead of copying them, so callers share
   * these lists with whoever supplied them.
   */
  public class ChannelsWrapper
  {
    List<Channel> ftaChannels;
    List<DvbChannel> dvbChannels;
    List<String> hiddenChannelIds = new ArrayList<>();
    List<String> blockedChannelIds = new ArrayList<>();

    public ChannelsWrapper(List<Channel> ftaChannels,
                           List<DvbChannel> dvbChannels,
                           List<String> hiddenChannelIds,
                           List<String> blockedChannelIds) {
      this.ftaChannels = ftaChannels;
      this.dvbChannels = dvbChannels;
      this.hiddenChannelIds = hiddenChannelIds;
      this.blockedChannelIds = blockedChannelIds;
    }

    public void setDvbChannels(List<DvbChannel> dvbChannels) {
      this.dvbChannels = dvbChannels;
    }

    public List<Channel> getFtaChannels() {
      return ftaChannels;
    }

    public void setFtaChannels(List<Channel> ftaChannels) {
      this.ftaChannels = ftaChannels;
    }

    public List<String> getHiddenChannelIds() {
      return hiddenChannelIds;
    }

    public void setHiddenChannelIds(List<String> hiddenChannelIds) {
      this.hiddenChannelIds = hiddenChannelIds;
    }

    public List<String> getBlockedChannelIds() {
      return blockedChannelIds;
    }

    public void setBlockedChannelIds(List<String> blockedChannelIds) {
      this.blockedChannelIds = blockedChannelIds;
    }

    public void clearFTAChannels()
    {
      if(ftaChannels != null)
        ftaChannels.clear();
    }
  }


  //EVENT BUS CALLBACK
  @Subscribe
  public void onChannelChangeResponse(ChannelChangedResponse response){
    currentChannelId = response.getChannelId();
  }

  @Subscribe
  public void onStateResponse(StateResponse response){
    // DVB or HLS with a real item id updates the id, and the same types with -1 keep the previous
    // one. Any other playback type resets it to -1.
    if(response.getType() == PlaybackType.DVB || response.getType() == PlaybackType.HLS) {
      if(response.getItemId() != -1) {
        currentChannelId = response.getItemId();
      }
    }else
      currentChannelId = -1;

  }

  @Subscribe
  public void onUpdateSettingsReceived(UpdateSettings msg) {
    // Order matters: this manager, RecordingManager and SetTopBoxManager all store the settings
    // before UpdateEPGSettings is posted for the sender.
    if(msg != null && msg.getData() != null) {
      saveUpdateSettings(msg);
      RecordingManager.getInstance().saveUpdateSettings(msg);
      SetTopBoxManager.getInstance().saveUpdateSettings(msg);
      EventBus.getInstance().post(new UpdateEPGSettings( msg.getSenderAddress()) );
    }
  }

  /**
   * Synchronized only against other calls of this method, so the map update and the DVB save from
   * one response are not interleaved with another response.
   */
  @Subscribe
  public synchronized void onIAmAliveResponseReceived(IAmAliveResponse response)
  {
    List<Channel> ftaChannels = response.getFtaChannelsList();
    List<DvbChannel> dvbChannels = response.getDvbChannelList();
    List<String> hiddenChannelIds = response.getHiddenChannels();
    List<String> blockedChannelIds = response.getBlockedChannels();
    if(terminalMap.containsKey(response.getSetTopBoxAddress())){
      terminalMap.get(response.getSetTopBoxAddress()).setFtaChannels(ftaChannels);
      terminalMap.get(response.getSetTopBoxAddress()).setDvbChannels(response.getDvbChannelList());
      terminalMap.get(response.getSetTopBoxAddress()).setHiddenChannelIds(hiddenChannelIds);
      terminalMap.get(response.getSetTopBoxAddress()).setBlockedChannelIds(blockedChannelIds);
    }
    else {
      terminalMap.put(response.getSetTopBoxAddress(),new ChannelsWrapper(ftaChannels, dvbChannels, hiddenChannelIds, blockedChannelIds));
    }

    // Persists only a non-empty list that ChannelsManagerKt reports as containing new channels; an
    // empty response leaves the stored DVB list untouched.
    if (!response.getDvbChannelList().isEmpty() && ChannelsManagerKt.containsNewDVBChannels(allDvbChannels, response.getDvbChannelList())) {
      saveDvbChannels();
    }
    // Analytics and the FTA refresh event are sent for every response, even when nothing changed.
    SplunkMessageKt.sendTrackingFTAEvent(AnalyticsEvent.IAmAliveFTAEvent, response.getDvbChannelList(), null, null);

    RefreshState.Companion.getInstance().getEventPublisher().onNext(new Event.FTACHANNELSUPDATE());
  }

  /* ************************************************************
   * FAVOURITE CHANNELS
   ************************************************************ */



  private String getFavouriteId( ChannelEntity channelEntity) {
    // FTA channels use the EPG channel id, falling back to the title item's EPG id; other channels
    // use the channel id. A null result becomes "", so the repository never receives a null key.
    String channelId = "";
    if (channelEntity.isFreeToAirChannel()) {
      channelId = channelEntity.getEpgChannelId();
      if (channelId == null) {
        channelId = channelEntity.getTitleItem().getEpgId();
      }
    } else {
      channelId = channelEntity.getChannelId();
    }

    if ( channelId == null) {
      Log.d("yrs", "favourite channel id = null");
      channelId = "";
    }

    return channelId;
  }

  @Override
  public void addFavouriteChannel( ChannelEntity channelEntity) {
    String channelId =  getFavouriteId(channelEntity);
    // The entry is stamped with the server-adjusted current time.
    favouriteChannelRepo.insert(new FavouriteChannel(channelId, Functionality.currentTimeAccordingToServer(), true));
  }

  @Override
  public void removeFavouriteChannel( ChannelEntity channelEntity) {
    String channelId =  getFavouriteId(channelEntity);
    favouriteChannelRepo.deleteFavouriteChannel(channelId);
  }

  @Override
  public void removeAllFavouriteChannels(){
    favouriteChannelRepo.deleteAll();
  }

  @Override
  public boolean isFavouriteChannel( ChannelEntity channelEntity) {
    String channelId = getFavouriteId(channelEntity);
    FavouriteChannel fc = favouriteChannelRepo.getFavouriteChannel(channelId);
    // A channel is a favourite exactly when the repository holds an entry for its id.
    return fc != null;
  }



}
