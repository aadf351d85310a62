/*
 * Event object carrying what a download quality bottom sheet needs: a download item number, the
 * choices to list, the download items and a task notifier. The constructor stores each argument as
 * given, and the getters return those same references. A list changed through a getter is
 * therefore changed for every holder of this event.
 */
package au.com.velriria.library.app.events;

import au.com.velriria.library.video.download.notifier.IDownloadTaskNotifier;
import au.com.velriria.library.video.entity.DownloadItem;
import au.com.velriria.library.video.entity.SingleChoiceItemEntity;

import java.util.ArrayList;
import java.util.List;

public class LaunchDownloadQualityBottomSheet {
    private int downloadItemNumber;
    private IDownloadTaskNotifier taskNotifier;
    private ArrayList<SingleChoiceItemEntity> singleChoiceItemEntityList;
    private List<DownloadItem> downloadItemList;

    public LaunchDownloadQualityBottomSheet(int downloadItemNumber, ArrayList<SingleChoiceItemEntity> singleChoiceItemEntityList, List<DownloadItem> downloadItemList, IDownloadTaskNotifier taskNotifier) {
        this.downloadItemNumber = downloadItemNumber;
        this.singleChoiceItemEntityList = singleChoiceItemEntityList;
        this.downloadItemList = downloadItemList;
        this.taskNotifier = taskNotifier;
    }

    public int getDownloadItemNumber() {
        return downloadItemNumber;
    }

    public ArrayList<SingleChoiceItemEntity> getSingleChoiceItemEntityList() {
        return singleChoiceItemEntityList;
    }

    public List<DownloadItem> getDownloadItems() {
        return downloadItemList;
    }

    public IDownloadTaskNotifier getTaskNotifier() {
        return taskNotifier;
    }
}
