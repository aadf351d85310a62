/*
 * Provides a lazily created singleton of assorted helpers used across the app. It covers resource
 * lookups by name, title, price, genre and plan text, date arithmetic for a seven-day guide, HLS
 * URL building, duration text, recording file naming and parsing, storage checks, file deletion
 * and download-state mapping. Resources, the package name and the config manager are captured from
 * the application base when the instance is first built, so that base must already hold a context.
 * Several methods use shared scratch fields on the instance instead of locals.
 */
package au.com.valvaza.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.StringUtil;
import au.com.valvaza.components.managers.FetchDownloadManager;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.image.FileCache;
import au.com.valvaza.components.managers.tvPrograms.ProgramRecordingStatus;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPlan;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralFunctionality {
	private static final String TAG = "General Functionality";
	private static GeneralFunctionality generalFunctionality = null;
	private final IConfigManager configManager;

	private String packageName = "";
	private final Context appContext;
	private final Resources appResources;
    /**
     * Scratch fields are reassigned by getPlans, the date helpers, getRecordingStatus and
     * formatUrl before each use. Any leftover value belongs only to the last call.
     */
    private StringBuilder stringBuilder;
	private long currentTime;
	private Calendar calendar;
    private int idx;
	private String hlsPath;

	private GeneralFunctionality() {
        appContext = FetchTvAppBase.getInstance().getContext();
        appResources = appContext.getResources();
        packageName = appContext.getPackageName();
		configManager = FetchTvAppBase.getInstance().getConfigManager();
	}

	public static GeneralFunctionality getInstance() {
		if (generalFunctionality == null) {
			generalFunctionality = new GeneralFunctionality();
		}
		return generalFunctionality;
	}

	/**
	 * Works in two steps. The string resource rating_img_<rating> holds a drawable name, which is
	 * then looked up under drawable/. For rating 3 it reads string/rating_img_3. The result is 0
	 * when either resource is missing.
	 */
	public int getRatingImgResId(int rating)
	{
		int result = 0;

		try
		{
			int resourceId = getResId("string/rating_img_" + rating);

			if (resourceId != 0)
			{
				String resourceName = appResources.getString(resourceId);

				result = getResId("drawable/" + resourceName);
			}
		}
		catch (Exception e)
		{
			Log.d(TAG, "Failed to obtain rating image resource id. Rating Value = " + rating);
			e.printStackTrace();
		}

		return result;
	}

	public String getRatingValue(int rating)
	{
		String result = StringUtil.EMPTY_STRING;

		try
		{
			int resourceId = getResId("string/rating_" + rating);

			// An unknown rating falls back to the rating_0 string instead of returning empty text.
			if (resourceId == 0)
			{
				resourceId = R.string.rating_0;
			}

			result = getStringValue(resourceId);
		}
		catch (Exception e)
		{
			Log.d(TAG, "Failed to obtain rating value resource id. Rating Value = " + rating);
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * The name carries its own type prefix, as in "string/rating_1", so the type argument is null.
	 * getIdentifier returns 0 when nothing matches.
	 */
	public int getResId(String variableName) throws Exception {
        return appResources.getIdentifier(variableName, null, packageName);
    }

	public String getStringValue(int resourceId)
	{
		String result = StringUtil.EMPTY_STRING;

		try
		{
			result = appResources.getString(resourceId);
		}
		catch (Exception e)
		{
			Log.d(TAG, "Failed to obtain string value. Resource id = " + resourceId);
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Trims both parts and joins them with ", ". The second part is skipped when it is empty or
	 * equal to the first. For example, "Lost " and " Pilot" give "Lost, Pilot", "A" and "A" give
	 * "A", and null and "B" give "B".
	 */
	public String buildTitle(String firstValue, String secondValue)
	{
		String result = StringUtil.isNullOrEmpty(firstValue) ? StringUtil.EMPTY_STRING : firstValue.trim();

		if (!StringUtil.isNullOrEmpty(secondValue))
		{
			secondValue = secondValue.trim();

			if (!result.equals(secondValue))
			{
				if (!StringUtil.isNullOrEmpty(result))
				{
					result += ", ";
				}

				result += secondValue;
			}
		}
		
		return result;		
	}

    public String formatPrice(int packageId, double price)
    {
        String formattedPrice;

        if (FetchTvAppBase.getInstance().getVideoOnDemandManager().isIncludedInSubscription(packageId, price))
        {
            formattedPrice = appContext.getString(R.string.incl_in_your_subscription_label);
        }
        else
        {
            formattedPrice = String.format(appContext.getString(R.string.price_format), price);
        }

        return formattedPrice;
    }

	/**
	 * Compares against STB-synced time. It returns RecordingProgram while the recording is running
	 * and ScheduledRecording before it starts. It returns RecordProgram for null, for a recording
	 * that has ended, and for one starting exactly now.
	 */
	public ProgramRecordingStatus getRecordingStatus(Recording recording) {
		ProgramRecordingStatus recordingStatus = ProgramRecordingStatus.RecordProgram;

		if (recording != null) {
			currentTime = getSyncTimeWithStb();

			if (recording.startTime.getTime() < currentTime && recording.endTime.getTime() > currentTime) {
				recordingStatus = ProgramRecordingStatus.RecordingProgram;
			} else if (recording.startTime.getTime() > currentTime) {
				recordingStatus = ProgramRecordingStatus.ScheduledRecording;
			}
		}

		return recordingStatus;
	}

	/**
	 * Zeroes seconds and milliseconds in the default time zone and keeps hours and minutes.
	 */
	public long removeSeconds(Date date) {
		calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public long removeSeconds(long date) {
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		return removeSeconds(calendar.getTime());
	}

	/**
	 * Converts density-independent pixels to device pixels for this display and rounds to the
	 * nearest int.
	 */
	public int getDPI(float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, appResources.getDisplayMetrics()));
	}

	/**
	 * Splits only at the first " / ". "Drama / Comedy" gives "Drama" for the first genre and
	 * "Comedy" otherwise. A value without the separator comes back whole either way.
	 */
	public String formatGenre(String value, boolean firstGenre) {
		if (StringUtil.isNullOrEmpty(value)) {
			value = StringUtil.EMPTY_STRING;
		} else {
			int idx = value.indexOf(" / ");

			if (idx >= 0) {
				if (firstGenre) {
					value = value.substring(0, idx);
				} else {
					value = value.substring(idx + 3);
				}
			}
		}

		return value;
	}

	/**
	 * Returns true as soon as any plan is subscribed or costs under 0.02. An empty array gives
	 * false.
	 */
	public boolean isVodPartOfSubscribedPlan(VodPlan[] vodPlans) {
		boolean result = false;

		for (int i = 0; i < vodPlans.length; i++) {
			if (vodPlans[i].isSubscribed || vodPlans[i].price < 0.02) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Joins plan names with ", " and strips the trailing separator. When there are several names,
	 * it replaces the last comma with a space plus the or label. Names A, B, C give "A, B <or> C",
	 * one name gives just that name, and none gives "".
	 */
	public String getPlans(VodPlan[] vodPlans) {
		stringBuilder = new StringBuilder();

		for (int i = 0; i < vodPlans.length; i++) {
			stringBuilder.append(vodPlans[i].name);
			stringBuilder.append(", ");
		}

		if (vodPlans.length > 0) {
			stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
		}

		if (vodPlans.length > 1) {
			idx = stringBuilder.lastIndexOf(",");
			stringBuilder.replace(idx, idx + 1, " " + appContext.getString(R.string.or_label));
		}

		return stringBuilder.toString();
	}

	/**
	 * Starts from midnight today in the default zone and adds days*24 hours. An argument of 0
	 * gives today's midnight.
	 */
	public Calendar getNextDayDate(int days) {
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.HOUR_OF_DAY, days * 24);
		return calendar;
	}

	/**
	 * Changes the passed calendar in place to 23:59:59.999 of its day and returns that instant.
	 */
	public long getEndOfDayDate(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTimeInMillis();
	}

	/**
	 * Expects the formatter output to split on spaces into at least three parts: hour, minutes,
	 * marker. "7 00 PM" gives "7pm" and "7 30 PM" gives "7:30". Output with fewer parts throws.
	 */
	public String getTimeFormat(Date date, SimpleDateFormat formatter) {
		String time = "";
		String[] timeSplit = formatter.format(date).split(" ");
		time += timeSplit[0];

		if (timeSplit[1].equals("00")) {
			time += timeSplit[2].toLowerCase(Locale.ENGLISH);
		} else {
			time += ":" + timeSplit[1];
		}

		return time;
	}

	/**
	 * Moves 168 hours (seven days) ahead of now, then truncates to that day's midnight.
	 */
	public Date getLastDayOfEpg() {
		calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, 168);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTime();
	}

	/**
	 * Lists each midnight from startDate's day up to, but not including, getLastDayOfEpg. Starting
	 * today gives seven dates, and a start on or after that last day gives an empty array.
	 */
	public Date[] getSevenDays(Date startDate) {
		ArrayList<Date> tabDates = new ArrayList<Date>();
		Date lastDay = getLastDayOfEpg();

		calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		while (calendar.getTime().getTime() < lastDay.getTime()) {
			tabDates.add(calendar.getTime());
			calendar.add(Calendar.DATE, 1);
		}

		return tabDates.toArray(new Date[tabDates.size()]);
	}

	/**
	 * Adds the configured time difference to the device clock so the result follows the set-top
	 * box time.
	 */
	public long getSyncTimeWithStb() {
		Calendar calendarNow = Calendar.getInstance();
		return calendarNow.getTimeInMillis() + configManager.getTimeDifference();
	}

	/**
	 * Movies and shows/episodes get their detail link prefix followed by the id. Any other type
	 * gets the main share URL, or "" when mainShareLink is false.
	 */
	public String getShareUrlLink(VideoOnDemand vodAssetItem, boolean mainShareLink) {
		String result;

		if (vodAssetItem.videoType == VideoOnDemand.VideoTypeMovie) {
			result = appContext.getString(R.string.link_movie_details) + vodAssetItem.id;
		} else if (vodAssetItem.videoType == VideoOnDemand.VideoTypeShow || vodAssetItem.videoType == VideoOnDemand.VideoTypeEpisode) {
			result = appContext.getString(R.string.link_tv_details) + vodAssetItem.id;
		} else {
			result = mainShareLink ? appContext.getString(R.string.shareUrl) : "";
		}

		return result;
	}

	/**
	 * Unlike the trailer and channel variants, this returns null unless the asset is flagged
	 * isHls.
	 */
	public String getVodHlsPath(VideoOnDemand vodAssetItem) {
		String result = null;

		if (vodAssetItem != null  && vodAssetItem.isHls)
		{
			result = formatUrl(FetchTvAppBase.getInstance().getConfigManager().getHlsCdn(), vodAssetItem.urlPath);
		}

		return result;
	}

	public String getVodTrailerHlsPath(VideoOnDemand vodAssetItem) {
		return vodAssetItem != null ? formatUrl(FetchTvAppBase.getInstance().getConfigManager().getHlsCdn(), vodAssetItem.hlsTrailer) : null;
	}

	public String getChannelHlsPath(Channel channel) {
		return channel != null ? formatUrl(FetchTvAppBase.getInstance().getConfigManager().getHlsCdn(), channel.hlsPath) : null;
	}

	/**
	 * A path starting with "http" is returned unchanged. Any other path is appended to baseUrl
	 * with one leading "/" removed, so baseUrl is expected to end with its own separator. A null
	 * or empty path gives null.
	 */
	private String formatUrl(String baseUrl, String url) {
		hlsPath = null;

		if (!StringUtil.isNullOrEmpty(url)) {
			hlsPath = url;

			if (!url.startsWith("http")) {
				hlsPath = baseUrl;

				if (url.startsWith("/")) {
					hlsPath += url.substring(1);
				} else {
					hlsPath += url;
				}
			}
		}

		return hlsPath;
	}

	/**
	 * Converts to whole seconds, then splits into hours, minutes and seconds. For example,
	 * 3,725,000 ms gives "01:02:05" and 65,000 ms gives "01:05". Hours appear only when above
	 * zero.
	 */
	public String convertTimeToText(long timeMilliSecond) {
		long iTimeHour;
		long iTimeMinute;
		long iTimeSecond;
		Integer iSecPerMinute = 60;
		Integer iSecPerHour = iSecPerMinute * 60;
		String durationText = "";

		iTimeSecond = timeMilliSecond / 1000;
		iTimeHour = iTimeSecond / iSecPerHour;
		iTimeSecond = iTimeSecond % iSecPerHour;
		iTimeMinute = iTimeSecond / iSecPerMinute;
		iTimeSecond = iTimeSecond % iSecPerMinute;

		if (iTimeHour > 0) {
			if (iTimeHour < 10) durationText += "0";
			durationText += String.valueOf(iTimeHour) + ":";
		}

		if (iTimeMinute < 10) durationText += "0";
		durationText += String.valueOf(iTimeMinute) + ":";
		if (iTimeSecond < 10) durationText += "0";
		durationText += String.valueOf(iTimeSecond);

		return durationText;
	}

	/**
	 * Prefixes "-" unless the text is "00:00", which also covers any value under one second.
	 */
	public String formatRemainingDuration(long duration){
		String formattedRemainingDuration;
		formattedRemainingDuration = GeneralFunctionality.getInstance().convertTimeToText(duration);

		if(!formattedRemainingDuration.equals("00:00"))
			formattedRemainingDuration = "-" + formattedRemainingDuration;

		return formattedRemainingDuration;
	}

	/**
	 * Builds "Title(Episode)[id]". The episode is included only when the two titles together are
	 * under 200 characters.
	 */
	public String getFileName(long itemId, String movieTitle, String episodeTitle) {
		String movieFileName = movieTitle;

		if (!StringUtil.isNullOrEmpty(episodeTitle) && (movieTitle.length() + episodeTitle.length()) < 200) {
			movieFileName += "(" + episodeTitle + ")";
		}

		movieFileName += "[" + itemId + "]";

		return movieFileName;
	}

	public String getFileName(long itemId, String movieTitle, String episodeTitle, String fileType) {
		String movieFileName = getFileName(itemId, movieTitle, episodeTitle);
		movieFileName += fileType;

		return movieFileName;
	}

	/**
	 * Reverses getFileName into {title, episode}. "Show(Ep)[42].mp4" gives {"Show","Ep"}. Without
	 * parentheses the title ends at "[", and without brackets the fileType suffix is cut off. A
	 * title that itself contains "(" is cut at that point.
	 */
	public String[] getInfoFromFileName(String fileName, String fileType) {
		String[] result = new String[]{"",""};
		int iBegin = fileName.indexOf("(");
		int iEnd = fileName.indexOf(")");

		if (iBegin == -1 || iEnd == -1 || iBegin >= iEnd) {
			iBegin = fileName.indexOf("[");
			iEnd = fileName.indexOf("]");

			if (iBegin == -1 || iEnd == -1 || iBegin >= iEnd) {
				result[0] = fileName.substring(0, fileName.length() - fileType.length());
			} else {
				result[0] = fileName.substring(0, iBegin);
			}
		} else {
			result[0] = fileName.substring(0, iBegin);
			result[1] = fileName.substring(iBegin + 1, iEnd);
		}

		return result;
	}

	public File getRecordingFile(long itemId, String movieTitle, String episodeTitle, String fileType) {
		return getRecordingFile(getFileName(itemId, movieTitle, episodeTitle, fileType));
	}

	public File getRecordingFile(String movieFileName) {
		return new File(FileCache.getRecordingsDirectory(appContext).getAbsolutePath(), movieFileName);
	}

	public int getInt(long value) {
		return getInt(String.valueOf(value));
	}

	/**
	 * Tries every suffix from longest to shortest and returns the first one that parses as an int,
	 * or -1 if none does. "abc123" gives 123, and "12345678901" overflows twice before "345678901"
	 * parses.
	 */
	public int getInt(String stringValue) {
		int result = -1;
		int len = stringValue.length();

		for(int i = 0; i < len; i++) {
			try {
				result = Integer.parseInt(stringValue.substring(i));
				break;
			} catch (Exception e) {
				continue;
			}
		}

		return result;
	}

	/**
	 * The pending total plus the new size is multiplied by 1024 before it is compared with the
	 * free byte count.
	 */
	public boolean hasEnoughSpace(long newDownloadSize) {
		return (FetchDownloadManager.getInstance().getPendingFileSizeTotal() + newDownloadSize) * 1024 < getExternalStorageAvailableSpace();
	}

	public long getExternalStorageAvailableSpace() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Both factors are cast to long first, because a product such as 4096 × 1,000,000 blocks
		// would overflow an int.
		return (long)statFs.getBlockSize() * (long)statFs.getAvailableBlocks();
	}

	/**
	 * Maps a stored numeric code back to its state. Unmatched codes give NONE.
	 */
	public FetchDownloadManager.ItemDownloadState getItemDownloadState(int numericType) {
		FetchDownloadManager.ItemDownloadState result = FetchDownloadManager.ItemDownloadState.NONE;

		if (FetchDownloadManager.ItemDownloadState.QUEUED.getNumericType() == numericType) {
			result = FetchDownloadManager.ItemDownloadState.QUEUED;
		} else if (FetchDownloadManager.ItemDownloadState.DOWNLOADING.getNumericType() == numericType) {
			result = FetchDownloadManager.ItemDownloadState.DOWNLOADING;
		} else if (FetchDownloadManager.ItemDownloadState.DOWNLOADED.getNumericType() == numericType) {
			result = FetchDownloadManager.ItemDownloadState.DOWNLOADED;
		} else if (FetchDownloadManager.ItemDownloadState.CANCELLED.getNumericType() == numericType) {
			result = FetchDownloadManager.ItemDownloadState.CANCELLED;
		}  else if (FetchDownloadManager.ItemDownloadState.DOWNLOAD_ERROR.getNumericType() == numericType) {
			result = FetchDownloadManager.ItemDownloadState.DOWNLOAD_ERROR;
		} else if (FetchDownloadManager.ItemDownloadState.DOWNLOAD_INVALID.getNumericType() == numericType) {
			result = FetchDownloadManager.ItemDownloadState.DOWNLOAD_INVALID;
		}

		return result;
	}

	public void deleteFile(String filePath) {
		deleteFile(new File(filePath));
	}

	/**
	 * Missing files and null are ignored. The delete result is not checked, and exceptions are
	 * only printed.
	 */
	public void deleteFile(File deleteFile) {
		try {
			if (deleteFile != null && deleteFile.exists()) {
				deleteFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the path does not exist. File.list also returns null for a path that is
	 * not a directory.
	 */
	public String[] getFileList(String directoryPath) {
		String[]	 result = null;
		File 		 file = new File(directoryPath);

		if (file.exists()) {
			result = file.list();
		}

		return result;
	}

	/**
	 * Any state not listed here, such as NONE, QUEUED or DOWNLOAD_INVALID, shows the queued label.
	 */
	public int getDownloadStateResId(FetchDownloadManager.ItemDownloadState itemState) {
		int result = R.string.download_queued_label;

		if (itemState == FetchDownloadManager.ItemDownloadState.DOWNLOADING) {
			result = R.string.downloading_label;
		} else if (itemState == FetchDownloadManager.ItemDownloadState.DOWNLOADED) {
			result = R.string.downloaded_label;
		} else if (itemState == FetchDownloadManager.ItemDownloadState.DOWNLOAD_ERROR) {
			result = R.string.download_error_label;
		} else if (itemState == FetchDownloadManager.ItemDownloadState.CANCELLED) {
			result = R.string.download_cancelled_title;
		}

		return result;
	}

	/**
	 * Compares the stored string exactly. A missing key or a read error gives false.
	 */
	public boolean isTrue(JSONObject settings, String key, String expectedValue) {
		boolean result = false;

		if (settings.has(key)) {
			try {
				result = settings.getString(key).equals(expectedValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public int getScreenOrientation(Window window){
        Display display = window.getWindowManager().getDefaultDisplay();
        int orientation = display.getOrientation();
        // derive the orientation from the display size, which already reflects any rotation
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // A square display, where width equals height, counts as portrait.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }

        return orientation;
    }

	/**
	 * flagIndex acts as a bit mask, not a position, and the result is true when all its bits are
	 * set. Flags 0b0110 with mask 0b0100 give true, mask 0b0001 gives false, and mask 0 always
	 * gives true.
	 */
	public boolean getBooleanForFlag(int featureFlags, int flagIndex) {
		boolean isFlagSet = false;
		int result = featureFlags | flagIndex;
		if (result == featureFlags)
			isFlagSet = true;
		return isFlagSet;
	}

    /**
     * Shows hours and minutes only when they are non-zero. Seconds appear when includeSeconds is
     * set or when both are zero. For example, 3725 with seconds gives "1 <hr> 2 <min> 5 <sec>",
     * and 45 gives "45 <sec>". Any exception yields "".
     */
    public String getFormatForSeconds(long totalSecs, boolean includeSeconds) {
        String formatTime = "";
        try {
            int hours = (int) (totalSecs / 3600);
            int minutes = (int) ((totalSecs / 60)%60);
            int seconds = (int) (totalSecs % 60);

            if (hours > 0)
            {
                formatTime += hours + " " + appResources.getString(R.string.hr_label) + " ";
            }

            if (minutes > 0)
            {
                formatTime += minutes + " " + appResources.getString(R.string.min_label);
            }

            if (includeSeconds || (hours == 0 && minutes == 0))
            {
                if (!formatTime.equals(""))
                {
                    formatTime += " ";
                }

                formatTime += seconds + " " + appResources.getString(R.string.sec_label);
            }
        } catch (Exception e) {
            formatTime = "";
            e.printStackTrace();
        }
        return formatTime;
    }

	/**
	 * Deletes children depth-first so each directory is empty before its own delete. Errors,
	 * including a null child listing, land in the catch.
	 */
	public void deleteRecursive(File fileOrDirectory) {
		try {
			if (fileOrDirectory != null && fileOrDirectory.exists()) {
				if (fileOrDirectory.isDirectory())
					for (File child : fileOrDirectory.listFiles())
						deleteRecursive(child);

				fileOrDirectory.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isTrailerChannel(Channel channel) {
		boolean result = false;

		// Channel number 100 is the only one treated as the trailer channel.
		if (channel != null && channel.number == 100) {
			result = true;
		}

		return result;
	}

    public boolean getWifiIsConnected()
    {
        ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true while the Wi-Fi network is connecting as well as once it is connected.
        return connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
    }

	/**
	 * Static, so it uses the caller's context instead of the stored application context.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

}
