/*
 * Loads one title's details and, optionally, its "more like this" recommendations on a background
 * task. doInBackground resets the shared fields and issues a Titles request and then an
 * EditorialRecommendation request, both with this object as their callback. Their onEvent handlers
 * validate each response. Series and season children are pruned of future items and sorted, then
 * wrapped into VisualTitleData or VisualCatalogueData. Each wrapped result is pushed at once
 * through onProgressUpdate, and the final outcome, title and message reach the listener from
 * onPostExecute. The outcome, data and text fields are shared between the request callbacks and
 * the UI runnables that read them later.
 */
package au.com.velriria.library.app.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.IContentViewDetailsCallback;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueData;
import au.com.velriria.library.app.wrapper.entity.VisualTitleData;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.MetaResponse;
import au.com.velriria.library.communication.entity.TitlesResponse;
import au.com.velriria.library.communication.entity.titles.TitleDetails;
import au.com.velriria.library.communication.notification.ICatalogueCallback;
import au.com.velriria.library.communication.notification.ITitlesCallback;
import au.com.velriria.library.communication.request.core.EditorialRecommendation;
import au.com.velriria.library.communication.request.core.Titles;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.RequestView;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;

import java.math.BigInteger;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Takes no input parameters; both the progress values and the result are TaskCallback values.
 */
public class ContentViewDetails extends AsyncTask<Void, TaskCallback, TaskCallback>
        implements ITitlesCallback, ICatalogueCallback {
    private static final String TAG = "ContentViewDetails";

    private Activity activity;
    private IContentViewDetailsCallback contentDetailsCallback;

    private ContentSubType typeContentSubType;
    private ContentType typeContentType;
    private String titleId;
    private boolean requestMoreLikeThis;

    /**
     * Starts as Error. Only a valid titles response sets it to Successful, and
     * setErrorNotification replaces it with whatever outcome StateManager chooses.
     */
    private TaskCallback taskCallback = TaskCallback.Error;
    private VisualTitleData visualTitleData;
    private VisualCatalogueData visualCatalogueData;
    /**
     * Title and message stay null unless an error or empty notification fills them, so on a plain
     * success the final notification carries nulls.
     */
    private String title;
    private String message;

    public ContentViewDetails(Activity activity, String titleId, ContentType contentType,
                              ContentSubType contentSubType, boolean requestMoreLikeThis,
                              IContentViewDetailsCallback contentDetailsCallback) {
        this.activity = activity;
        this.contentDetailsCallback = contentDetailsCallback;
        this.titleId = titleId;
        this.typeContentType = contentType;
        this.typeContentSubType = contentSubType;
        this.requestMoreLikeThis = requestMoreLikeThis;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        // Resetting here makes the result reflect only this run. If a request callback never
        // fires, the task ends as Error with null text.
        taskCallback = TaskCallback.Error;
        visualTitleData = null;
        visualCatalogueData = null;
        title = null;
        message = null;
        try {
            requestViewData();
        } catch (Exception ex) {
            // Any exception thrown while issuing the requests is reported as the generic Error
            // state rather than propagating.
            Log.e(TAG, ex.toString());
            setErrorNotification(ResponseState.Error);
        }
        return taskCallback;
    }

    @Override
    protected void onProgressUpdate(final TaskCallback... taskCallbacks) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TaskCallback taskCallback = taskCallbacks[0];
                    if (taskCallback == TaskCallback.SuccessfulDetails) {
                        contentDetailsCallback.onEventDetails(visualTitleData);
                    } else if (taskCallback == TaskCallback.SuccessfulList) {
                        contentDetailsCallback.onEventMoreLikeThis(visualCatalogueData);
                    }
                }
            });
        }
    }

    @Override
    protected void onPostExecute(final TaskCallback callback) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    contentDetailsCallback.onEventNotification(callback, title, message);
                }
            });
        }
    }

    /**
     * Details are requested first. Recommendations are asked for only when the constructor flag is
     * set, and their result never changes the outcome unless the catalogue callback reports an
     * Error event.
     */
    private void requestViewData() {
        requestDetails();
        if (requestMoreLikeThis) {
            requestMoreLikeThis();
        }
    }

    private void requestDetails() {
        new Titles(titleId, getRequestView(), true, this).execute();
    }

    private void requestMoreLikeThis() {
        new EditorialRecommendation(titleId, true, this).execute();
    }

    /**
     * The flow is OK with data, then sort, wrap, push details and mark Successful. OK without data
     * falls back to the generic Error state. Any other state is passed on so that StateManager can
     * choose the matching message.
     */
    private void validateTitlesResponse(TitlesResponse titlesResponse) {
        ResponseState responseState = titlesResponse.getMetaResponse().getResponseState();
        if (responseState == ResponseState.OK) {
            if (titlesResponse.hasData()) {
                sort(titlesResponse);
                wrapData(titlesResponse);
                onProgressUpdate(TaskCallback.SuccessfulDetails);
                taskCallback = TaskCallback.Successful;
            } else {
                setErrorNotification(ResponseState.Error);
            }
        } else {
            setErrorNotification(responseState);
        }
    }

    /**
     * Every top-level entry in the title map has its children pruned and sorted. Its null check
     * covers the response but not the map.
     */
    private void sort(TitlesResponse titlesResponse) {
        if (titlesResponse != null) {
            Map<String, TitleDetails> titlesDetailsMap = titlesResponse.getTitleDetailsMap();
            for (Map.Entry<String, TitleDetails> entry : titlesDetailsMap.entrySet()) {
                TitleDetails titleDetails = entry.getValue();
                sortChildren(titleDetails);
            }
        }
    }

    /**
     * Only Series and Season entries have their children processed. The recursion at the end walks
     * series, then seasons, then episodes, and episodes stop at the subtype check.
     */
    private void sortChildren(TitleDetails titleDetails) {
        if (titleDetails != null) {
            ContentSubType subType = titleDetails.getSubType();
            if (subType == ContentSubType.Series || subType == ContentSubType.Season) {
                List<TitleDetails> childTitleDetailsList = titleDetails.getChildrenList();
                if (childTitleDetailsList != null) {
                    //remove all children that become available later than the current time
                    Iterator<TitleDetails> iter = childTitleDetailsList.iterator();
                    while (iter.hasNext()) {
                        TitleDetails detailsToCheck = iter.next();
                        // Compares against the current time in epoch milliseconds, taken afresh
                        // for each child. The test is strict, so a child available exactly now is
                        // kept.
                        if (detailsToCheck.getAvailableFrom() > (new Date()).getTime()) {
                            //if item available later - remove it
                            iter.remove();
                        }
                    }
                    //sort childs array
                    Collections.sort(childTitleDetailsList, new Comparator<TitleDetails>() {
                        // Overwritten on every compare call and read only within it.
                        private ContentSubType contentSubType;

                        @Override
                        public int compare(TitleDetails obj1, TitleDetails obj2) {
                            // The sort key comes from obj1's subtype: seasons compare by season
                            // number, everything else by episode number. Digit-only numbers compare
                            // by value, so "2" sorts before "10".
                            contentSubType = obj1.getSubType();
                            if (contentSubType == ContentSubType.Season) {
                                return compareNumbers(obj1.getSeasonNumber(), obj2.getSeasonNumber());
                            } else {
                                return compareNumbers(obj1.getEpisodeNumber(), obj2.getEpisodeNumber());
                            }
                        }
                    });
                    //sort childs childs array
                    for (int i = 0; i < childTitleDetailsList.size(); i++) {
                        sortChildren(childTitleDetailsList.get(i));
                    }
                }
            }
        }
    }

    /**
     * Digit-only strings compare through BigInteger, so any length works without overflow; for
     * example "007" against "7" gives 0. When exactly one side is digit-only, that side sorts
     * first, so "3" against "S1" gives -1. Otherwise the strings compare case-insensitively.
     */
    private static int compareNumbers(String number1, String number2) {
        boolean numeric1 = number1 != null && number1.matches("\\d+");
        boolean numeric2 = number2 != null && number2.matches("\\d+");
        if (numeric1 && numeric2) {
            return new BigInteger(number1).compareTo(new BigInteger(number2));
        } else if (numeric1 != numeric2) {
            return numeric1 ? -1 : 1;
        }
        return number1.compareToIgnoreCase(number2);
    }

    /**
     * A failed recommendations lookup only records an analytics event. The outcome, title and
     * message set by the details request are left untouched.
     */
    private void validateCatalogueResponse(CatalogueResponse catalogueResponse) {
        MetaResponse metaResponse = catalogueResponse.getMetaResponse();
        if (metaResponse.getResponseState() == ResponseState.OK) {
            if (catalogueResponse.hasData()) {
                wrapData(catalogueResponse);
                onProgressUpdate(TaskCallback.SuccessfulList);
            } else {
                DeviceAnalytics.add(AnalyticsEvent.CatalogueErrorNoData);
            }
        } else {
            DeviceAnalytics.add(AnalyticsEvent.CatalogueErrorNotSpecified);
        }
    }

    /**
     * The empty-map branch sets the "nothing to see here" text but leaves visualTitleData and the
     * outcome as they were.
     */
    private void wrapData(TitlesResponse titlesResponse) {
        if (titlesResponse != null) {
            Map<String, TitleDetails> titlesDetailsMap = titlesResponse.getTitleDetailsMap();
            if (titlesDetailsMap != null && !titlesDetailsMap.isEmpty()) {
                visualTitleData = new VisualTitleData(titlesResponse);
            } else {
                setEmptyNotification();
            }
        } else {
            setEmptyNotification();
        }
    }

    private void wrapData(CatalogueResponse catalogueResponse) {
        visualCatalogueData = new VisualCatalogueData(catalogueResponse);
    }

    /**
     * Shows use the show/season view, and every other content type, null included, gets the movie
     * view.
     */
    private RequestView getRequestView() {
        return (typeContentType == ContentType.Shows) ? RequestView.TitleShowSeason : RequestView.TitleMovie;
    }

    /**
     * Changes only the text shown to the user, not taskCallback.
     */
    private void setEmptyNotification() {
        title = activity.getString(R.string.label_nothing_to_see_here);
        message = activity.getString(R.string.label_title_not_found);
    }

    /**
     * The outcome and both texts all come from StateManager's MessageInfo. Its resource ids are
     * resolved through activity, which must be non-null here.
     */
    private void setErrorNotification(ResponseState responseState) {
        MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(activity, responseState);
        taskCallback = messageInfo.getTaskCallback();
        title = activity.getString(messageInfo.getTitleResId());
        message = activity.getString(messageInfo.getMessageResId());
    }

    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState, TitlesResponse titlesResponse) {
        if (requestState == RequestState.Successful) {
            validateTitlesResponse(titlesResponse);
        } else if (requestState == RequestState.UnexpectedException) {
            setErrorNotification(ResponseState.Error);
        }
    }

    @Override
    public void onEvent(TaskEvent taskEvent, RequestState requestState, CatalogueResponse catalogueResponse) {
        if (taskEvent == TaskEvent.Completed) {
            validateCatalogueResponse(catalogueResponse);
        } else if (taskEvent == TaskEvent.Error) {
            setErrorNotification(ResponseState.Error);
        }
    }
}
