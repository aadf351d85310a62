/*
 * Holds the app's shared services and reacts when a download becomes playable. The constructor
 * publishes the object through a static INSTANCE, and each getter builds its service on first
 * call, obtaining that service's dependencies through the other getters, so each service is
 * created once and shared. Registered as a play-status listener, it either posts a dialog to the
 * current activity or starts playback when downloadPlayable reports a video armed by
 * setNotifyWhenReady or setPlayWhenReady. Construction must come first, then appStarted, and
 * setCurrentActivity before any popup runs.
 */
package au.com.valvaza;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import au.com.valvaza.components.http.FetchTvHttp;
import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.BookmarksManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.EpgManager;
import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.components.managers.IEpgManager;
import au.com.valvaza.components.managers.PerformanceManager;
import au.com.valvaza.components.managers.account.AccountManager;
import au.com.valvaza.components.managers.account.IAccountManager;
import au.com.valvaza.components.managers.communication.CommunicationManager;
import au.com.valvaza.components.managers.communication.DPadManager;
import au.com.valvaza.components.managers.communication.ICommunicationManager;
import au.com.valvaza.components.managers.communication.IDPadManager;
import au.com.valvaza.components.managers.config.ConfigManager;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.image.ImageRepository;
import au.com.valvaza.components.managers.mail.IMailMessageManager;
import au.com.valvaza.components.managers.mail.MailMessageManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.pairing.PairingManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.RecordingsManager;
import au.com.valvaza.components.managers.tvPrograms.ChannelManager;
import au.com.valvaza.components.managers.tvPrograms.IChannelManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManager;
import au.com.valvaza.components.managers.tvPrograms.TvProgramManager;
import au.com.valvaza.components.managers.verimatrix.IVerimatrixManager;
import au.com.valvaza.components.managers.verimatrix.VerimatrixManager;
import au.com.valvaza.components.managers.vod.EntitlementsManager;
import au.com.valvaza.components.managers.vod.IEntitlementsManager;
import au.com.valvaza.components.managers.vod.IPlayStatusListener;
import au.com.valvaza.components.managers.vod.IPlayStatusManager;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;
import au.com.valvaza.components.managers.vod.PlayStatus;
import au.com.valvaza.components.managers.vod.PlayStatusManager;
import au.com.valvaza.components.managers.vod.VideoOnDemandManager;
import au.com.valvaza.components.managers.vod.VideoSource;
import au.com.valvaza.components.sqlite.SqliteDataStoreManager;
import au.com.valvaza.components.sqlite.adapters.FetchTvDatabaseHelper;

/**
 * No getter reaches itself through the getters it calls, which keeps the lazy chain from
 * recursing. The first getAccountManager call, for example, creates the config, EPG, HTTP, data
 * store, communication, play status, pairing, entitlements, VOD, channel and TV program services
 * in that order, and only then the account manager.
 */
public class FetchTvAppBase implements IPlayStatusListener{

	/**
	 * Null until the constructor runs; each construction overwrites it, so getInstance returns the
	 * most recently built object.
	 */
	private static FetchTvAppBase INSTANCE = null;

	private final Context context;
	private FetchTvHttp http;
    private IPairingManager pairingManager;
	private IConfigManager configManager;
	private IEpgManager epgManager;
	private WindowManager wm;
	private Display display;
    private IRecordingsManager recordingsManager;
    private IDataStoreManager dataStoreManager;
    private IAccountManager accountManager;
    private IVideoOnDemandManager vodDataManager;
    private String imgListSize;
    private String imgDetailsSize;
    private ICommunicationManager communicationManager;
    private IDPadManager dpadManager;
    private ImageRepository imageRepository;
    private IEntitlementsManager entitlementsManager;
    private final String packageName;
    private IPlayStatusManager playStatusManager;
    private Activity currentActivity;
    /**
     * Video ID to start playing once downloadPlayable reports it; 0 means nothing is armed.
     */
    private long playWhenReady;
    /**
     * Video ID whose readiness is announced in a dialog; 0 means nothing is armed. Each setter
     * clears the other field and downloadPlayable zeroes whichever one matched, so at most one of
     * the two is non-zero.
     */
    private long notifyWhenReady;
    /**
     * Created without a Looper argument, so it binds to the thread that runs the constructor;
     * popups posted from downloadPlayable run there, whichever thread delivers the callback.
     */
    private final Handler handler;
    private String title;
    private IMailMessageManager mailboxManager;
    private ITvProgramManager tvProgramManager;
    private FetchTvDatabaseHelper dbHelper;
    private final Logger log = Logger.FetchTvApp;
    /**
     * Both setters overwrite it, and the notification dialog's play button reads it at click time
     * rather than when the dialog was armed.
     */
    private Integer playWhenReadyParentId = null;
	private BookmarksManager bookmarksManager;
	private IVerimatrixManager verimatrixManager;

	private IChannelManager channelManager;


	public FetchTvAppBase(Context context) {
		this.context = context;
		packageName = context.getPackageName();
		INSTANCE = this;
		PerformanceManager.logWithTime("FetchTvApp initialized");
        handler =  new Handler();
	}

	public static FetchTvAppBase getInstance() {
		return INSTANCE;
	}

	/**
	 * Must run before the image size getters are used, because they return null until it has.
	 */
	public void appStarted (){
        AnalyticAppManager.getInstance().logMobileAppSessionStarted();
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		setActivitiesImageSize(display.getWidth());
	}

	/**
	 * On the first call only, creates the config and, if its remote ID is null or empty, fills in
	 * the device's ANDROID_ID and saves. If ANDROID_ID is null the remote ID stays unset, and the
	 * cached manager means later calls do not try again.
	 */
	public IConfigManager getConfigManager() {
		if(configManager == null){
			configManager = new ConfigManager();
			if(configManager.getRemoteId() == null || configManager.getRemoteId().equals("") ) {
				String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
				if(android_id!=null){
					configManager.setRemoteId(android_id);
					configManager.save();
				}
			}
		}
		return configManager;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Reads and writes the helper field of the static INSTANCE rather than this object, so it
	 * depends on INSTANCE being set.
	 */
	public FetchTvDatabaseHelper getDbHelper(){
        if(getInstance().dbHelper == null){
            getInstance().dbHelper = new FetchTvDatabaseHelper(context);
        }
        return getInstance().dbHelper;
    }

	public IAccountManager getAccountManager(){
		if(accountManager == null){
			accountManager = new AccountManager(getConfigManager(), getEpgManager(), getHttp(), getVideoOnDemandManager(), getCommunicationManager(), getPairingManager(), getEntitlementsManager(), getTvProgramsManager());
		}
        return accountManager;
    }

	public IEpgManager getEpgManager(){
		if(null == epgManager){
			epgManager = new EpgManager(getConfigManager());
		}
		return epgManager;
	}

    public IPairingManager getPairingManager(){
        if(null == pairingManager){
            pairingManager = new PairingManager(getHttp(),getConfigManager(),getCommunicationManager());
        }
        return pairingManager;
    }

	public IVerimatrixManager getVerimatrixManager() {
		if (verimatrixManager == null) {
			verimatrixManager = new VerimatrixManager(getHttp(), getEpgManager(), getVideoOnDemandManager(), getTvProgramsManager(), getEntitlementsManager(), getAccountManager(), getConfigManager());
		}
		return verimatrixManager;
	}

	public IFetchTvHttp getHttp(){
		if (null == http){
			http = new FetchTvHttp();
		}
		return http;
	}

	public IRecordingsManager getRecordingsManager(){
        if (null == recordingsManager){
            recordingsManager = new RecordingsManager(getCommunicationManager(), getConfigManager(), getDataStoreManager());
        }
        return recordingsManager;
    }

    public IDataStoreManager getDataStoreManager(){
        if (null == dataStoreManager){
            dataStoreManager = new SqliteDataStoreManager();
        }
        return dataStoreManager;
    }

    public IVideoOnDemandManager getVideoOnDemandManager(){
        if (null == vodDataManager){
            vodDataManager = new VideoOnDemandManager(getHttp(),getDataStoreManager(), getEntitlementsManager(), getPairingManager(),getCommunicationManager(),getConfigManager());
        }
        return vodDataManager;
    }
    public ICommunicationManager getCommunicationManager(){
        if (null == communicationManager){
            communicationManager = new CommunicationManager(getConfigManager(),getHttp());
        }
        return communicationManager;
    }
	public ImageRepository getImageRepository(){
		if (null == imageRepository){
			imageRepository = new ImageRepository(context);
		}
		return imageRepository;
	}
    public IEntitlementsManager getEntitlementsManager(){
        if (null == entitlementsManager){
            entitlementsManager = new EntitlementsManager(getHttp(),getPlayStatusManager(),getDataStoreManager(),getPairingManager());
        }
        return entitlementsManager;
    }
    public IPlayStatusManager getPlayStatusManager(){
        if (null == playStatusManager){
            playStatusManager = new PlayStatusManager(getCommunicationManager());
            // Registers the static INSTANCE as the listener, and this is how downloadPlayable gets
            // called.
            playStatusManager.addListener(INSTANCE);
        }
        return playStatusManager;
    }
    public IMailMessageManager getMailboxMessagesManager(){
        if (null == mailboxManager){
            mailboxManager = new MailMessageManager(getCommunicationManager(), getDataStoreManager(),getPairingManager(),getConfigManager());
        }
        return mailboxManager;
    }

    public ITvProgramManager getTvProgramsManager(){
		if (null == tvProgramManager){
			tvProgramManager = new TvProgramManager(getCommunicationManager(), getHttp(), getDataStoreManager(), getConfigManager(), getPairingManager(), getChannelManager());
		}
		return tvProgramManager;
	}


	public IChannelManager getChannelManager(){
		if (null == channelManager) {
			channelManager = new ChannelManager(getDataStoreManager(),getConfigManager());
		}
		return channelManager;
	}

    public IDPadManager getDPadManager(){
        if (null == dpadManager){
            dpadManager = new DPadManager(getCommunicationManager());
        }
        return dpadManager;
    }

    /**
     * Arms automatic playback of videoId and disarms any pending notification; the title argument
     * is not stored, since only the notification dialog shows a title.
     */
    public void setPlayWhenReady(int videoId,String title,Integer parentId){
        notifyWhenReady = 0;
        playWhenReady = videoId;
        playWhenReadyParentId = parentId;
    }


    /**
     * Arms a ready-to-play dialog for videoId, keeping title for its message, and disarms
     * automatic playback.
     */
    public void setNotifyWhenReady(int videoId,String title,Integer parentId){
        notifyWhenReady = videoId;
        this.title = title;
        playWhenReady = 0;
        playWhenReadyParentId = parentId;
    }


    @Override
    public void downloadPlayable(final long videoId) {
        if(videoId == notifyWhenReady){
            // Disarming before posting means a repeated report for the same video shows only one
            // dialog.
            notifyWhenReady = 0;

            final Runnable runPopup;
            // When getIsLocal() is false the dialog offers only OK; otherwise it adds a play-on-TV
            // button that starts playback of this video.
            if(!getCommunicationManager().getIsLocal())
            {
                runPopup = new Runnable() {
                    @Override
                    public void run() {
                        // Logs and returns rather than show a dialog on an activity whose window
                        // is going away.
                        if(currentActivity.isFinishing()) {
                            log.error("Current Activity has finished -- cannot display msg");
                            return;
                        }

                        // The message is ready_to_play_msg formatted with the title saved by
                        // setNotifyWhenReady.
                        DialogManager.getInstance().showDialog(currentActivity, R.drawable.icon, context.getString(R.string.downloadReadyToPlay),String.format(context.getString(R.string.ready_to_play_msg), title),context.getString(R.string.ok_button_label),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                    }
                };
            }
            else
            {
                runPopup = new Runnable() {
                    @Override
                    public void run() {
                        if(currentActivity.isFinishing()) {
                            log.error("Current Activity has finished -- cannot display msg");
                            return;
                        }
                        DialogManager.getInstance().showDialog(currentActivity, R.drawable.icon, context.getString(R.string.downloadReadyToPlay),String.format(context.getString(R.string.ready_to_play_msg), title),context.getString(R.string.play_ontv_button_label),context.getString(R.string.ok_button_label),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // videoId is captured from the callback, but playWhenReadyParentId
                                // is read when the button is clicked, so a setter call made after
                                // the dialog appeared changes it.
                                getVideoOnDemandManager().startPlayback(videoId, playWhenReadyParentId);
                            }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }
                        );
                    }
                };
            }
            // Posting moves the dialog work onto the handler's thread instead of the thread that
            // delivered the callback.
            handler.post(runPopup);
        }else if(videoId == playWhenReady){
            // Cleared first so a second report for the same ID cannot start playback twice.
            playWhenReady = 0;

            if(getCommunicationManager().getIsAuthenticating())
            {
               final Runnable runPopup = new Runnable() {
                    @Override
                    public void run() {
                        if(currentActivity.isFinishing()) {
                            log.error("Current Activity has finished -- cannot display msg");
                            return;
                        }
                    }
                };
                handler.post(runPopup);
            }
            else if(!getCommunicationManager().getIsLocal())
            {
                final Runnable runPopup = new Runnable() {
                    @Override
                    public void run() {
                        if(currentActivity.isFinishing()) {
                            log.error("Current Activity has finished -- cannot display msg");
                            return;
                        }
                    }
                };
                handler.post(runPopup);
            }else {
                // Playback starts only when not authenticating and getIsLocal() is true, and it
                // runs directly on the calling thread, not through the handler.
                getVideoOnDemandManager().startPlayback(videoId, playWhenReadyParentId);
            }
        }
    }

    /**
     * This and the following listener callbacks do nothing; downloadPlayable is the only event
     * acted on.
     */
    @Override
    public void playStateChanged(VideoSource videoSource, long contentId, long assetId, PlayStatus playStatus) {
        // do nothing
    }

    @Override
    public void downloadQueueFull(long videoId) {
        // do nothing
    }

    @Override
    public void downloadUpdateReceived(long videoId, long totalTtl, int percentage) {
        // do nothing
    }

    @Override
    public void downloadRemoved(long videoId) {
    }

    @Override
    public void refreshEntitlements(long data) {
    }

    @Override
    public void downloadCreated(long contentId, boolean isPrebuffering) {
        // do nothing
    }

    @Override
    public void vodPositionReceived(long position) {
        // do nothing
    }


	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * The dialogs posted by downloadPlayable use whichever activity is set here when they run, so
	 * it must be non-null by then.
	 */
	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
		
	}

	/**
	 * The list size always comes from entry 0 of imageWidthSizes, so the array must be non-empty.
	 * The details size comes from the first entry strictly greater than screenWidth, which is the
	 * smallest such entry only if the array is ascending. For example, sizes 320, 480, 720 with
	 * width 480 give imageSize_320 for lists and imageSize_720 for details. If no entry exceeds
	 * the width, imgDetailsSize keeps its earlier value, which is null on the first run.
	 */
	private void setActivitiesImageSize(int screenWidth) {
		int[] imageSizes = context.getResources().getIntArray(R.array.imageWidthSizes);
		String fieldName = "string/imageSize_"+imageSizes[0];
		// Looks up the string resource by name, so each width in the array needs a matching
		// imageSize_<width> string; a missing one yields 0, and getString then throws.
		int fieldId = context.getResources().getIdentifier(fieldName, null, packageName);
		imgListSize = context.getString(fieldId);		
		for(int i=0; i<imageSizes.length; i++){
			if (imageSizes[i] > screenWidth){
				fieldName = "string/imageSize_"+imageSizes[i];
				fieldId = context.getResources().getIdentifier(fieldName, null, packageName);
				imgDetailsSize = context.getString(fieldId);
				break;
			}			
		}
	}

	public String getActivityListImageSize() {
		return imgListSize;
	}
	
	public String getActivityDetailsImageSize() {
		return imgDetailsSize;
	}

    public BookmarksManager getBookmarkManager() {
        if(bookmarksManager == null){
            bookmarksManager = new BookmarksManager();
        }
        return bookmarksManager;
    }
}
