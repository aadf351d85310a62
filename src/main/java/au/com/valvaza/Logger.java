/*
 * Gives each component a named Android log tag with per-level on/off switches. Verbose, debug and
 * info are set per instance through the private constructor; warning and error start enabled, and
 * nothing in this class changes them. Each level method returns early when its switch is off,
 * writes a short message in one Log call, and splits a long one into consecutive pieces under the
 * same tag. Callers can read the show* accessors first to skip building a message that would be
 * dropped.
 */
package au.com.valvaza;

import android.util.Log;

// Tagged logger with per-level switches; long messages are logged in chunks
public class Logger
{
	/**
	 * Chunk size for long messages; a message shorter than this goes out in a single Log call.
	 */
	private static int MAX_MSG_LENGTH = 2048;
	
	/**
	 * Constructor arguments are the verbose, debug and info switches, in that order.
	 */
	public static final Logger FetchTvHttp = new Logger("Fetch HTTP", true, true, true);
	
	public static final Logger AbstractResponseParser = new Logger("Abstract Response Parser", false, true, true);
	public static final Logger VodResponseParser = new Logger("VOD Parser", false, true, true);
	public static final Logger EpgResponseParser = new Logger("EPG Parser", false, true, true);	
	public static final Logger StbResponseParser = new Logger("STB Parser", false, true, true);	
	public static final Logger StbMailMessageResponseParser = new Logger("Mail Message Parser", false, true, true);	
	public static final Logger StbRecordingParser = new Logger("Recording Parser", false, true, true);
	public static final Logger StbLogonResponseParser = new Logger("Logon parser", false, true, true);
	public static final Logger StbStateResponseParser = new Logger("State parser", false, true, true);
	
	public static final Logger AccountManager = new Logger("Account Manager", false, true, true);	
	public static final Logger CommunicationManager = new Logger("Communication Manager", true, true, true);	
	public static final Logger TvProgramManager = new Logger("TV Program Manager", true, true, true);	
	public static final Logger VideoOnDemandManager = new Logger("VOD Manager", false, true, true);
	public static final Logger MailMessageManager = new Logger("Mail Manager", false, true, true);
	public static final Logger PairManager = new Logger("Pair Manager", false, true, true);
	public static final Logger RecordingManager = new Logger("Recording Manager", false, true, true);
	public static final Logger PlayStatusManager = new Logger("Play Status Manager", false, true, true);
	/**
	 * All three switches off, so this instance emits only warnings and errors.
	 */
	public static final Logger PerformanceManager = new Logger("Performance Manager", false, false, false);
	public static final Logger VerimatrixManager = new Logger("Verimatrix Manager", false, false, false);
	public static final Logger SubscriptionManager = new Logger("Subscription Manager", false, false, false);
	public static final Logger VodPackageMappingSqliteAdapter = new Logger("VodPackageMappingSqliteAdapter",false, true, true);
	
	public static final Logger SqliteDataStoreManager  = new Logger("SqliteDataStoreManager", false, true, true);
	
	public static final Logger MovieDetailsActivity = new Logger("Movie Details Activity", false, true, true);
	public static final Logger TrailerActivity = new Logger("Trailer Activity", false, false, false);
	public static final Logger RecordingOptionsActivity = new Logger("Recording Options Activity", false, true, true);
	
	
	public static final Logger TvGuideController = new Logger("TvGuideController", false, true, true);
	public static final Logger TvGuideActivity = new Logger("Tv Guide Activity", false, true, true);
	public static final Logger TvGuideLogger = new Logger("Tv Guide", false, true, true);
	public static final Logger TvGuideLayout = new Logger("Tv Guide Layout", false, true, true);
	public static final Logger ViewportProxyLogger = new Logger("Viewport Proxy", false, true, true);
	public static final Logger TwoDScrollViewLogger = new Logger("2D Scrollview", false, true, true);
	public static final Logger UpdatedScrollerLogger = new Logger("Updated Scroller", false, true, true);
	public static final Logger TvGuideChannelListActivity = new Logger("Tv Guide Channel List Activity", false, true, true);
	
	/**
	 * Verbose and debug are off here; info, warning and error still pass.
	 */
	public static final Logger VodPackageCache = new Logger("Vod Package Cache", false, false, true);
	public static final Logger ImageRepository = new Logger("Image Repository", false, false, true);
	
	public static final Logger DeviceCapabilities = new Logger("Device capabilities", true, true, true);
	
	public static final Logger LinkedNodeList = new Logger("Linked Node List", false, true, true);
	public static final Logger LRUCache = new Logger("LRU Cache", false, true, true);
	public static final Logger TvGuideDataCache = new Logger("Tv Guide Data Cache", false, true, true);
	public static final Logger FetchTvApp = new Logger("Fetch Tv App", false, true, true);

	public static final Logger VoiceActivity = new Logger("Voice Activity", true, true, true);
	public static final Logger VoiceEngine = new Logger("Voice Engine", true, true, true);
	public static final Logger CommandTokeniser = new Logger("Command Tokeniser", true, true, true);
	public static final Logger VoiceCommandExecuter = new Logger("Command Executer", true, true, true);
	public static final Logger VoiceTests = new Logger("Voice Tests", true, true, true);

	public static final Logger PlayerActivity = new Logger("PlayerActivity", true, true, true);
	
	
	/**
	 * Passed unchanged as the tag of every Log call this instance makes.
	 */
	private String tag;
	private boolean showVerboseMsgs = false;
	private boolean showDebugMsgs = true;
	private boolean showInfoMsgs = true;
	/**
	 * Warning and error have no constructor parameter, so every instance starts with them on.
	 */
	private boolean showWarningMsgs = true;
	private boolean showErrorMsgs = true;
	
	/**
	 * Private, so only the static instances above exist.
	 */
	private Logger(String loggerId,
				   boolean showVerbose,
				   boolean showDebug,
				   boolean showInfo)
	{		
		tag = loggerId;
		
		this.showVerboseMsgs = showVerbose;
		this.showDebugMsgs = showDebug;
		this.showInfoMsgs = showInfo;
	}

	/**
	 * The show* accessors report the switches so a caller can avoid concatenating an expensive
	 * message that would then be discarded.
	 */
	public boolean showVerbose()
	{
		return this.showVerboseMsgs;
	}

	public boolean showDebug()
	{
		return this.showDebugMsgs;
	}

	public boolean showInfo()
	{
		return this.showInfoMsgs;
	}

	public boolean showWarning()
	{
		return this.showWarningMsgs;
	}

	public boolean showError()
	{
		return this.showErrorMsgs;
	}

	/**
	 * msg must not be null, because its length is read before anything is logged.
	 */
	public void verbose(String msg)
	{
		if (!showVerboseMsgs)
			return;
		
		// Length 2047 is logged in one call; 2048 and above takes the chunked path.
		if(msg.length() < MAX_MSG_LENGTH)
			Log.v(tag, msg);
		else
		{
			boolean escapeLoop = false;
			int offset = 0;
			do
			{
				// Traced for a 5000-character message: pieces [0,2048), [2048,4096) and
				// [4096,5000) are logged; after the third, offset is 5000, which is not below
				// 5000, so the loop stops.
				int remaining = msg.length() - offset;
				int remainderCopy = Math.min(MAX_MSG_LENGTH, remaining);
				String msgIncrement = msg.substring(offset, offset+remainderCopy);
				// Advances offset past the piece just taken; escapeLoop is true while characters
				// remain, which keeps the loop running.
				escapeLoop = (offset += remainderCopy) < msg.length();
				
				if(!StringUtil.isNullOrEmpty(msgIncrement))
					Log.v(tag, msgIncrement);
				
			} while(escapeLoop);
			
			
		}
	}
	
	/**
	 * Same chunking as verbose, written through Log.d.
	 */
	public void debug(String msg)
	{
		if (!showDebugMsgs)
			return;

		if(msg.length() < MAX_MSG_LENGTH)
			Log.d(tag, msg);
		else
		{
			boolean escapeLoop = false;
			int offset = 0;
			do
			{
				int remaining = msg.length() - offset;
				int remainderCopy = Math.min(MAX_MSG_LENGTH, remaining);
				String msgIncrement = msg.substring(offset, offset+remainderCopy);
				escapeLoop = (offset += remainderCopy) < msg.length();
				
				if(!StringUtil.isNullOrEmpty(msgIncrement))
					Log.d(tag, msgIncrement);
				
			} while(escapeLoop);
			
			
		}
		
	}
	
	
	/**
	 * Same chunking as verbose, written through Log.i.
	 */
	public void info(String msg)
	{
		if (!showInfoMsgs)
			return;

		if(msg.length() < MAX_MSG_LENGTH)
			Log.i(tag, msg);
		else
		{
			boolean escapeLoop = false;
			int offset = 0;
			do
			{
				int remaining = msg.length() - offset;
				int remainderCopy = Math.min(MAX_MSG_LENGTH, remaining);
				String msgIncrement = msg.substring(offset, offset+remainderCopy);
				escapeLoop = (offset += remainderCopy) < msg.length();
				
				if(!StringUtil.isNullOrEmpty(msgIncrement))
					Log.i(tag, msgIncrement);
				
			} while(escapeLoop);
			
			
		}
	}
	
	/**
	 * Same chunking as verbose, written through Log.w.
	 */
	public void warning(String msg)
	{
		if (!showWarningMsgs)
			return;

		if(msg.length() < MAX_MSG_LENGTH)
			Log.w(tag, msg);
		else
		{
			boolean escapeLoop = false;
			int offset = 0;
			do
			{
				int remaining = msg.length() - offset;
				int remainderCopy = Math.min(MAX_MSG_LENGTH, remaining);
				String msgIncrement = msg.substring(offset, offset+remainderCopy);
				escapeLoop = (offset += remainderCopy) < msg.length();
				
				if(!StringUtil.isNullOrEmpty(msgIncrement))
					Log.w(tag, msgIncrement);
				
			} while(escapeLoop);
			
			
		}	
	}
	
	/**
	 * Same chunking as verbose, written through Log.e.
	 */
	public void error(String msg)
	{
		if (!showErrorMsgs)
			return;
		
		if(msg.length() < MAX_MSG_LENGTH)
			Log.e(tag, msg);
		else
		{
			boolean escapeLoop = false;
			int offset = 0;
			do
			{
				int remaining = msg.length() - offset;
				int remainderCopy = Math.min(MAX_MSG_LENGTH, remaining);
				String msgIncrement = msg.substring(offset, offset+remainderCopy);
				escapeLoop = (offset += remainderCopy) < msg.length();
				
				if(!StringUtil.isNullOrEmpty(msgIncrement))
					Log.e(tag, msgIncrement);
				
			} while(escapeLoop);
			
			
		}	
	}
	
	/**
	 * Passes a null message, so only the stack trace is printed.
	 */
	public void exception(Exception e)
	{
		exception(null, e);	
	}
	
	public void exception(String msg, Exception e)
	{
		// Logged as an error in a single call, without checking showErrorMsgs and without
		// chunking.
		if(!StringUtil.isNullOrEmpty(msg))
			Log.e(tag, msg);
			
		// The trace goes through printStackTrace to standard error rather than through this
		// logger's tag.
		if(e != null)
			e.printStackTrace();
	}
	
}
