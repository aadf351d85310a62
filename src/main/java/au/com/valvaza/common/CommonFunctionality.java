/*
 * Provides a lazily created singleton with two list helpers. The first picks recent, higher-priced
 * rentals from the video-on-demand manager and sorts them. The second prunes recordings that
 * isNotPlayableOnDevice rejects.
 */
package au.com.valvaza.common;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.FetchDownloadManager;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.VideoOnDemand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class CommonFunctionality {
    private static CommonFunctionality instance = null;

    private CommonFunctionality() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every call
     * after it.
     */
    public static CommonFunctionality getInstance() {
        if (instance == null) {
            instance = new CommonFunctionality();
        }
        return instance;
    }

    /**
     * Returns only the filtered rentals. It is ordered newest availability first,
     * then by title. Arrays.sort reorders a new array, not the one returned by getRentals.
     */
    public VideoOnDemand[] getJustAddedMovies() {
        ArrayList<VideoOnDemand> perfectResult = new ArrayList<VideoOnDemand>();
        VideoOnDemand[] rentals = FetchTvAppBase.getInstance().getVideoOnDemandManager().getRentals();
        Date now = new Date();
        long diffInDays;
        // The long literal keeps the product as a long. Worked out, it is 2,592,000,000 ms, which
        // is above the int maximum of 2,147,483,647.
        final long THIRTY_DAYS = 30L * 24 * 60 * 60 * 1000;

        // availableFromSort must be set on every rental before the filter and the comparator below
        // read it.
        for (int i = 0; i < rentals.length; i++) {
            rentals[i].setSortAvailableFrom();
        }

        for (VideoOnDemand vod : rentals) {
            // The difference is in milliseconds. A rental whose availability lies in the future
            // gives a negative value and so passes the 30-day test.
            diffInDays = now.getTime() - vod.availableFromSort.getTime();

            if (diffInDays < THIRTY_DAYS && vod.price > 5) {
                perfectResult.add(vod);
            }
        }

        // newest first, then by title
        VideoOnDemand[] result = perfectResult.toArray(new VideoOnDemand[perfectResult.size()]);
        Arrays.sort(result, new Comparator<VideoOnDemand>() {
            int cr;

            @Override
            public int compare(VideoOnDemand lhs, VideoOnDemand rhs) {
                // Negating the comparison reverses the date order, so later availableFromSort
                // values come first.
                cr = -lhs.availableFromSort.compareTo(rhs.availableFromSort);
                if (cr == 0) {
                    cr = lhs.title.compareTo(rhs.title);
                }
                return cr;
            }
        });

        return result;
    }

    public void removeNotPlayableRecordings(ArrayList<Recording> recordingList) {
        Recording recording;

        // The loop walks backwards so that remove(i) only shifts elements that have already been
        // checked.
        for (int i = recordingList.size() - 1; i >= 0; i--) {
            recording = recordingList.get(i);

            if (isNotPlayableOnDevice(recording)) {
                recordingList.remove(i);
            }
        }

    }

    public boolean isNotPlayableOnDevice(Recording recording) {
        boolean result = false;

        // A downloaded recording always counts as playable. Any other recording is unplayable only
        // when fileSize divided by its duration in milliseconds is at least 0.81. For example,
        // fileSize 900 over 1000 ms gives 0.9, so it is removed.
        if (recording.downloadState != FetchDownloadManager.ItemDownloadState.DOWNLOADED) {
            result = true;
            double ratio = (double) recording.fileSize / (recording.endTime.getTime() - recording.startTime.getTime());
            if (ratio < 0.81 ) {
                result = false;
            }
        }

        return result;
    }
}
