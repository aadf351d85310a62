/*
 * Estimates storage free for new downloads by subtracting the bytes still owed to queued and
 * in-progress downloads from the free bytes on a path. getSpaceReservedDownloadItemList gathers
 * READYFORDOWNLOAD and then DOWNLOADING items from DownloadedRepository. getReservedDiskSpace sums
 * each item's remaining bytes via getSize and consults the repository again for the current
 * download. getAvailableDownloadSpace and hasEnoughDiskSpace combine that total with StatFs free
 * space. Every method is static, and those that reach the repository need a non-null Activity for
 * its Application.
 */
package au.com.velriria.library.video.util;

import android.app.Activity;
import android.os.StatFs;

import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.type.Status;
import au.com.velriria.library.video.download.repo.DownloadedItem;
import au.com.velriria.library.video.download.repo.DownloadedItemDao;
import au.com.velriria.library.video.download.repo.DownloadedRepository;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DownloadFunctionality {

    /**
     * Set by DownloadFunctionality_MembersInjector when an instance is injected.
     */
    @Inject  DownloadedItemDao dao;

    /**
     * A null activity skips both lookups and reports zero bytes. The byte total can go negative
     * when reserved bytes exceed free bytes. The GB value is cut, not rounded, to at most two
     * decimals (3.456 gives 3.45), and the pattern has no minimum integer digit, so 0.5 prints as
     * ".5".
     */
    public static String getAvailableDownloadSpace(Activity baseActivity) {
        long availableDiskSpace = 0;
        if (baseActivity != null) {
            availableDiskSpace = getAvailableDiskSpace(VisualOnCommonFunctionality.getHlsContentPath(baseActivity));
            availableDiskSpace = availableDiskSpace - getReservedDiskSpace(baseActivity, getSpaceReservedDownloadItemList(baseActivity));
        }

        DecimalFormat df = new DecimalFormat(".##");
        df.setRoundingMode(RoundingMode.DOWN);

        return df.format(Functionality.convertByteToGB(availableDiskSpace));
    }


    /**Return true is current free disk space is enough for a newly added program download. Return false if not enough
    */
    public static boolean hasEnoughDiskSpace(Activity baseActivity, String path, long addedDownloadSize) {
        // The comparison is strict: free minus reserved exactly equal to the new size returns
        // false. Unlike getAvailableDownloadSpace, free space is read from the given path, and the
        // activity must not be null.
        long reservedSpace = getReservedDiskSpace(baseActivity, getSpaceReservedDownloadItemList(baseActivity));

        long availableSpace = getAvailableDiskSpace(path);
        if ((availableSpace - reservedSpace) > addedDownloadSize) {
            return true;
        }else{
            return false;
        }
    }

    public static long getAvailableDiskSpace(String path){
        // StatFs reads the file system holding path, and getAvailableBytes counts the bytes usable
        // by the app.
        StatFs stat = new StatFs(path);
        return stat.getAvailableBytes();
    }

    /**We need to get the last downloadItem assigned parts since any time the download manager can go to it */
    public static long getReservedDiskSpace(Activity activity, List<DownloadedItem> spaceReservers) {
        int readToDownLoadCode = Status.READYFORDOWNLOAD.getCode();
        int downLoadingCode = Status.DOWNLOADING.getCode();

        long reserverSpace = 0;
        DownloadedItem readyToDownloadItem = null;
        DownloadedItem downloadingItem = null;
        DownloadedItem currentDownloadingItem = null;

        // The loop sums every ready item's remaining bytes and keeps the last DOWNLOADING entry.
        // It also leaves currentDownloadingItem holding the last list element, which the fallback
        // branch uses.
        for (int i = 0; i < spaceReservers.size(); i++) {
            currentDownloadingItem = spaceReservers.get(i);
            if (Status.READYFORDOWNLOAD == currentDownloadingItem.getState()) {
                readyToDownloadItem = currentDownloadingItem;
                reserverSpace += getSize(readyToDownloadItem.getSize(), readyToDownloadItem.getProgress());
            } else if (Status.DOWNLOADING == currentDownloadingItem.getState()) {
                downloadingItem = currentDownloadingItem;
            }
        }

        DownloadedRepository repository = DownloadedRepository.Companion.getInstance(activity.getApplication());
        List<DownloadedItem> currentDownloading = repository.getDownloadsForState(Status.DOWNLOADING);

        // The repository's first DOWNLOADING item is compared by ID with the one from the list: a
        // match is counted once, otherwise both are added.
        if (currentDownloading != null && !currentDownloading.isEmpty() && downloadingItem != null) {
            DownloadedItem current = currentDownloading.get(0);
            if (downloadingItem.getItemID() == current.getItemID()) {
                reserverSpace += getSize(downloadingItem.getSize(), downloadingItem.getProgress());
            } else {
                reserverSpace += getSize(current.getSize(), current.getProgress());
                reserverSpace += getSize(downloadingItem.getSize(), downloadingItem.getProgress());
            }
        } else {
            // With no match, the last list entry (unless it is a ready item already summed) and the
            // last downloading entry are each added on top of the loop's total.
            if (currentDownloadingItem != null && Status.READYFORDOWNLOAD != currentDownloadingItem.getState()) {
                reserverSpace += getSize(currentDownloadingItem.getSize(), currentDownloadingItem.getProgress());
            }

            if (downloadingItem != null) {
                reserverSpace += getSize(downloadingItem.getSize(), downloadingItem.getProgress());
            }
        }

        return reserverSpace;

    }

    /**
     * Remaining bytes from a percentage. size is divided by 100 first, so the part below 100 bytes
     * is never reduced. For example, 1050 at progress 50 gives 1050 - 10*50 = 550, and at progress
     * 100 it still gives 50.
     */
    private static long getSize(long size, int progress){
        long progressAbsolute = (size/100) * progress;
        return size - progressAbsolute;
    }

    /**
     * Ready items come before downloading ones, so the last element seen in getReservedDiskSpace
     * is a downloading item whenever one exists. Null lists from the repository are skipped.
     */
    private static List<DownloadedItem> getSpaceReservedDownloadItemList(Activity activity) {
        List<DownloadedItem> compose = new ArrayList<DownloadedItem>();
        DownloadedRepository repository = DownloadedRepository.Companion.getInstance(activity.getApplication());

        List<DownloadedItem> queue = repository.getDownloadsForState(Status.READYFORDOWNLOAD);
        List<DownloadedItem> downloading = repository.getDownloadsForState(Status.DOWNLOADING);

        if (queue != null) {
            compose.addAll(queue);
        }

        if (downloading != null) {
            compose.addAll(downloading);
        }

        return compose;

    }


}
