/*
 * Keeps a local recording library in step with the remote side of the communication manager and
 * sends that side recording and playback commands. Outgoing requests are JSON messages built here
 * and handed to the communication manager. Replies arrive later in onMessageReceived, which picks
 * a parser routine by message type. List replies replace the stored past recordings, future
 * recordings or series links as a whole, and single-event replies come back through the
 * IStbRecordingHandler methods. Where a reply changes stored data, the store is updated before
 * listeners are told. Reads go straight to the data store, so they return whatever the last
 * handled reply left there.
 */
package au.com.valvaza.components.managers.recordings;

import au.com.valvaza.Logger;
import au.com.valvaza.StringUtil;
import au.com.valvaza.components.http.json.FailedRecording;
import au.com.valvaza.components.http.json.IFutureRecordingProducer;
import au.com.valvaza.components.http.json.ILibraryEntryProducer;
import au.com.valvaza.components.http.json.ISeriesLinkProducer;
import au.com.valvaza.components.http.json.IStbRecordingHandler;
import au.com.valvaza.components.http.json.StbRecordingParser;
import au.com.valvaza.components.managers.FetchDownloadManager;
import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.components.managers.ListenersCollection;
import au.com.valvaza.components.managers.communication.ICommunicationManager;
import au.com.valvaza.components.managers.communication.IStbMessageListener;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.SeriesLink;
import au.com.valvaza.model.TvProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonParser;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecordingsManager implements IRecordingsManager, IStbMessageListener, IStbRecordingHandler {

    private Logger log = Logger.RecordingManager;

    /**
     * One parser instance is reused for every incoming message.
     */
    private StbRecordingParser parser = new StbRecordingParser();

    private ICommunicationManager communicationManager;

    private IDataStoreManager datastoreManager;

    private IConfigManager configManager;

    /**
     * Created in the constructor before any message subscription, so notifications never find it
     * unset.
     */
    private final ListenersCollection<IRecordingsManagerListener> listeners;


    /**
     * All fields are assigned before this object is passed to the communication manager, so a
     * message delivered during registration finds a fully built manager.
     */
    public RecordingsManager(ICommunicationManager communicationManager, IConfigManager configManager, IDataStoreManager datastoreManager) {
        this.communicationManager = communicationManager;
        this.datastoreManager = datastoreManager;
        this.configManager = configManager;
        this.listeners = new ListenersCollection<>();

        // Nine message types are subscribed; any other type that reaches onMessageReceived is only
        // logged as a warning.
        this.communicationManager.addListener("LIBRARY_LIST", this);
        this.communicationManager.addListener("FUTURE_RECORDINGS_LIST", this);
        this.communicationManager.addListener("SERIESLINK_LIST", this);
        this.communicationManager.addListener("RECORDING_DETAILS", this);
        this.communicationManager.addListener("RECORD_PROGRAM_SUCCESS", this);
        this.communicationManager.addListener("RECORD_PROGRAM_FAILURE", this);
        this.communicationManager.addListener("RECORD_PROGRAM_CANCEL", this);
        this.communicationManager.addListener("RECORD_PROGRAM_START", this);
        this.communicationManager.addListener("RECORD_PROGRAM_STOP", this);

    }

    @Override
    public boolean addListener(IRecordingsManagerListener newListener) {
        return listeners.addListener(newListener);
    }

    @Override
    public boolean removeListener(IRecordingsManagerListener listenerToRemove) {
        return listeners.removeListener(listenerToRemove);
    }

    @Override
    public Recording[] getRecordingList() {
        return datastoreManager.getPastRecordings();
    }

    @Override
    public Recording[] getRecordingList(String seriesLinkId) {
        return datastoreManager.getPastRecordings(seriesLinkId);
    }

    @Override
    public Recording[] getFutureRecordingList() {
        return datastoreManager.getFutureRecordings();
    }

    @Override
    public ArrayList<Recording> getDeviceWatchableRecordingList() {
        return datastoreManager.getDeviceWatchableRecordings();
    }

    @Override
    public Recording[] getPendingDownloads() {
        return datastoreManager.getPendingRecordingDownloads();
    }

    @Override
    public Recording[] getAllDownloads() {
        return datastoreManager.getAllRecordingDownloads();
    }

    @Override
    public void updateRecordingDownloadState(long recordingId, FetchDownloadManager.ItemDownloadState downloadState) {
        try {
            datastoreManager.updateRecordingDownloadState(recordingId, downloadState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public SeriesLink[] getSeriesLinkList() {
        return datastoreManager.getAllSeriesLinks();
    }

    /**
     * Not part of IRecordingsManager, so only callers holding the concrete type can reach it.
     */
    public SeriesLink[] getSeriesLinksByPartialTitle(String partialTitle) {
        return datastoreManager.getSeriesLinksByPartialTitle(partialTitle);
    }

    @Override
    public Recording[] getRecordingsByPartialTitle(String partialTitle) {
        return datastoreManager.getRecordingsByPartialTitle(partialTitle);
    }

    /**
     * Dispatches each subscribed message type to its parser routine. Any exception thrown while
     * parsing or handling is logged and does not propagate back into the communication manager.
     */
    @Override
    public void onMessageReceived(String type, long timestamp, JsonParser jp) {
        try {
            if (type.equals("LIBRARY_LIST")) {
                final ArrayList<Recording> recordings = new ArrayList<Recording>();
                // Entries are buffered locally and stored only once parsing completes, so a
                // failure part way leaves the previous past-recordings list in the store.
                parser.parseLibraryList(jp, new ILibraryEntryProducer() {
                    @Override
                    public void libraryEntryParsed(Recording recording) {
                        // The flag separates past entries from future ones, which share the
                        // Recording type.
                        recording.futureRecording = false;
                        recordings.add(recording);
                    }

                    @Override
                    public void onParsingComplete() {
                        // Past recordings are replaced even when the list is empty, as are future
                        // recordings and series links below.
                        {
                            // The buffer is copied into an exactly sized array, stored, and then
                            // emptied.
                            Recording[] recArray = new Recording[recordings.size()];
                            recordings.toArray(recArray);
                            datastoreManager.setPastRecordings(recArray);
                            recordings.clear();

                            // Listeners run after the store is replaced, so a listener that calls
                            // getRecordingList sees the new list.
                            listeners.notifyAll(new ListenersCollection.INotificable<IRecordingsManagerListener>() {
                                @Override
                                public void notifyListener(IRecordingsManagerListener listener) {
                                    listener.onLibraryListReceived();
                                }
                            });
                        }
                    }
                });
            } else if (type.equals("FUTURE_RECORDINGS_LIST")) {
                final ArrayList<Recording> futureRecordings = new ArrayList<Recording>();
                parser.parseFutureRecordings(jp, new IFutureRecordingProducer() {
                    @Override
                    public void futureRecordingParsed(Recording detail) {
                        // Every entry in this list is marked as a future recording, the opposite
                        // of the library list above.
                        detail.futureRecording = true;
                        futureRecordings.add(detail);
                    }

                    @Override
                    public void onParsingComplete() {
                        Recording[] recArray = new Recording[futureRecordings.size()];
                        futureRecordings.toArray(recArray);
                        datastoreManager.setFutureRecordings(recArray);
                        futureRecordings.clear();

                        listeners.notifyAll(new ListenersCollection.INotificable<IRecordingsManagerListener>() {
                            @Override
                            public void notifyListener(IRecordingsManagerListener listener) {
                                listener.onFutureRecordingListReceived();
                            }
                        });
                    }
                });
            } else if (type.equals("SERIESLINK_LIST")) {
                final ArrayList<SeriesLink> seriesLinks = new ArrayList<SeriesLink>();
                parser.parseSeriesLinkList(jp, new ISeriesLinkProducer() {
                    @Override
                    public void seriesLinkParsed(SeriesLink series) {
                        seriesLinks.add(series);
                    }

                    @Override
                    public void onParsingComplete() {
                        SeriesLink[] serArray = new SeriesLink[seriesLinks.size()];
                        for (int i = 0; i < seriesLinks.size(); i++) {
                            SeriesLink sl = seriesLinks.get(i);
                            // The configured offsets are added to the times received, undoing the
                            // subtraction in enableSeriesLink; with a configured lead time of 60,
                            // a received lead time of 240 is stored as 300.
                            sl.leadTimeInSeconds += configManager.getRecordingLeadTimeInSeconds();
                            sl.lagTimeInSeconds += configManager.getRecordingLagTimeInSeconds();
                            serArray[i] = sl;
                        }
                        datastoreManager.setSeriesLinks(serArray);
                        seriesLinks.clear();
                        listeners.notifyAll(new ListenersCollection.INotificable<IRecordingsManagerListener>() {
                            @Override
                            public void notifyListener(IRecordingsManagerListener listener) {
                                listener.onSeriesLinkListReceived();
                            }
                        });
                    }
                });
            } else if (type.equals("RECORDING_DETAILS")) {
                // These single-event types pass this manager as the handler, and the parser
                // reports results back through the ...Parsed methods below.
                parser.parseRecordProgramDetails(jp, this);
            } else if (type.equals("RECORD_PROGRAM_SUCCESS")) {
                parser.parseRecordProgramSuccess(jp, this);
            } else if (type.equals("RECORD_PROGRAM_FAILURE")) {
                parser.parseRecordProgramFailure(jp, this);
            } else if (type.equals("RECORD_PROGRAM_CANCEL")) {
                parser.parseRecordProgramCancel(jp, this);
            } else if (type.equals("RECORD_PROGRAM_START")) {
                parser.parseRecordProgramStart(jp, this);
            } else if (type.equals("RECORD_PROGRAM_STOP")) {
                parser.parseRecordProgramStop(jp, this);
            } else {
                log.warning("Received unexpected msg type: " + type);
            }
        } catch (Exception e) {
            // A failed parse leaves the store and listeners untouched for that message.
            log.exception("Recording Manager - failed to parse", e);
        }
    }

    @Override
    public void requestRecordingListRefresh() {
        // Only sends the request; the new list is stored and announced when the LIBRARY_LIST reply
        // is handled in onMessageReceived.
        communicationManager.sendSimpleMessage("LIBRARY_LIST");
    }

    @Override
    public void requestFutureRecordingListRefresh() {
        communicationManager.sendSimpleMessage("FUTURE_RECORDINGS_LIST");
    }

    public void requestSeriesLinkListRefresh() {
        communicationManager.sendSimpleMessage("SERIESLINK_LIST");
    }

    public SeriesLink getSeriesLinkById(String seriesTagId) {
        return datastoreManager.getSeriesLinkById(seriesTagId);
    }

    /**
     * The reply arrives as RECORDING_DETAILS and ends in recordingDetailsParsed; a failure
     * building or sending the message is printed and not reported to the caller.
     */
    @Override
    public void requestRecordingDetails(long recordingId) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "RECORDING_DETAILS");
            message.put("itemId", recordingId);
            communicationManager.sendMessage(message);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public Recording getRecordingById(long recordingId) {
        return datastoreManager.getRecordingById(recordingId);
    }

    @Override
    public Recording getRecordingByProgramId(long programId) {
        return datastoreManager.getRecordingByProgramId(programId);
    }

    @Override
    public boolean hasSeriesLinkForRecording(Recording recording) {
        // A null recording or an empty seriesLinkId gives false without reading the store;
        // otherwise every stored series link is scanned until an id matches.
        if (recording != null && !StringUtil.isNullOrEmpty(recording.seriesLinkId)) {
            SeriesLink[] seriesLinks = datastoreManager.getAllSeriesLinks();
            for (SeriesLink seriesLink : seriesLinks) {
                if (seriesLink.id.equals(recording.seriesLinkId))
                    return true;
            }
        }

        return false;
    }

    @Override
    public boolean hasSeriesLinkForProgram(TvProgram program) {
        // Unlike the recording variant, program is dereferenced without a null check, so it must
        // not be null.
        if (!StringUtil.isNullOrEmpty(program.seriesLinkId)) {
            SeriesLink[] seriesLinks = datastoreManager.getAllSeriesLinks();
            for (SeriesLink seriesLink : seriesLinks) {
                if (seriesLink.id.equals(program.seriesLinkId))
                    return true;
            }
        }

        return false;
    }

    /**
     * Sends a PLAY_ASSET message with a nested asset of id and type RECORDING. It returns true as
     * soon as sendMessage returns without throwing; the device's own answer is not awaited.
     */
    @Override
    public boolean startPlayback(long recordingId) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "PLAY_ASSET");
            JSONObject assetData = new JSONObject();
            assetData.put("id", recordingId);
            assetData.put("type", "RECORDING");
            message.put("asset", assetData);

            communicationManager.sendMessage(message);
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

    @Override
    public void pausePlayback() {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "PAUSE");
            // isRecording marks the pause as applying to recording playback; unpausePlayback sends
            // the same flag.
            message.put("isRecording", true);

            communicationManager.sendMessage(message);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void unpausePlayback() {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "UNPAUSE");
            message.put("isRecording", true);

            communicationManager.sendMessage(message);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void resumeNormalSpeedPlayback() {
        // Normal speed is restored by pausing and then unpausing 750 milliseconds later.
        pausePlayback();
        // Each call creates its own Timer, so two quick calls give two separate pause and unpause
        // pairs.
        final Timer timer = new Timer();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MILLISECOND, 750);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                unpausePlayback();
                // The timer is cancelled after its single run so that its background thread ends;
                // unpausePlayback therefore runs on that thread, not the caller's.
                timer.cancel();
            }
        }, calendar.getTime());
    }

    @Override
    public void recordProgram(long channelId, long programId, int leadTimeInSeconds, int lagTimeInSeconds) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "RECORD_PROGRAM");
            // channelId is sent as a string while programId, leadTime and lagTime are sent as
            // numbers; the times are sent unchanged, with no configured offset removed.
            message.put("channelId", String.valueOf(channelId));
            message.put("programId", programId);
            message.put("leadTime", leadTimeInSeconds);
            message.put("lagTime", lagTimeInSeconds);

            communicationManager.sendMessage(message);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void cancelProgramRecording(long programId) {
        // Nothing changes locally here; the stored recording is removed only when a
        // RECORD_PROGRAM_CANCEL message is received and handled by recordingCancelParsed.
        try {
            JSONObject message = new JSONObject();
            message.put("type", "RECORD_PROGRAM_CANCEL");
            message.put("programId", String.valueOf(programId));

            communicationManager.sendMessage(message);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void enableSeriesLink(long channelId, long programId, int leadTimeInSeconds, int lagTimeInSeconds,
                                 int storageSettings) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "ENABLE_SERIES_LINK");
            message.put("channelId", String.valueOf(channelId));
            message.put("programId", String.valueOf(programId));
            // The configured offsets are removed before sending and added back when the series
            // link list is received: with a configured lead time of 60 and 300 passed in, "240" is
            // sent.
            message.put("leadTime", String.valueOf(leadTimeInSeconds - configManager.getRecordingLeadTimeInSeconds()));
            message.put("lagTime",
                    String.valueOf(lagTimeInSeconds - configManager.getRecordingLagTimeInSeconds()));
            message.put("episodesToKeep", storageSettings);

            communicationManager.sendMessage(message);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void disableSeriesLink(long programId) {
        // Both public overloads build the same message and differ only in the key:
        // disableSeriesLink(42) sends {"type":"DISABLE_SERIES_LINK","programId":"42"}.
        disableSeriesLink("programId", String.valueOf(programId));
    }

    @Override
    public void disableSeriesLink(String seriesTagId) {
        disableSeriesLink("seriesLinkId", seriesTagId);
    }

    private void disableSeriesLink(String name, String id) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "DISABLE_SERIES_LINK");
            message.put(name, id);

            communicationManager.sendMessage(message);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void reorderSeriesLinkTags(String[] serieslinkReorderList) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "SERIESLINK_LIST_REORDER");
            // The ids are sent in the order given, as a JSON array.
            message.put("seriesLinkIdList", new JSONArray(Arrays.asList(serieslinkReorderList)));

            communicationManager.sendMessage(message);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public void recordingFailureParsed(final FailedRecording failureDetails) {
        listeners.notifyAll(new ListenersCollection.INotificable<IRecordingsManagerListener>() {
            @Override
            public void notifyListener(IRecordingsManagerListener listener) {
                // When either field is null, no listener is called at all.
                if (failureDetails.programId != null && failureDetails.message != null) {
                    // The conflict check lowercases the message first, so "Recording CONFLICT"
                    // yields true and "Tuner busy" yields false.
                    listener.onRecordingFailed(failureDetails.programId,
                            failureDetails.message.toLowerCase().contains("conflict"));
                }
            }
        });
    }

    @Override
    public void recordingSuccessParsed(final Recording recording) {
        // A successfully scheduled recording is stored as a future one, matching the flag the
        // future recording list sets.
        recording.futureRecording = true;
        datastoreManager.addRecording(recording);
        listeners.notifyAll(new ListenersCollection.INotificable<IRecordingsManagerListener>() {
            @Override
            public void notifyListener(IRecordingsManagerListener listener) {
                listener.onRecordingSucceed(recording);
            }
        });
    }

    @Override
    public void recordingDetailsParsed(final Recording recording) {
        // The futureRecording flag is left as the parser produced it, and the store receives the
        // recording before listeners are told.
        datastoreManager.addRecording(recording);
        listeners.notifyAll(new ListenersCollection.INotificable<IRecordingsManagerListener>() {
            @Override
            public void notifyListener(IRecordingsManagerListener listener) {
                listener.onRecordingDetailsArrived(recording);
            }
        });
    }

    @Override
    public void recordingStartParsed(final long recordingId) {
        // The id received is passed unchanged to onRecordingStarted.
        listeners.notifyAll(new ListenersCollection.INotificable<IRecordingsManagerListener>() {
            @Override
            public void notifyListener(IRecordingsManagerListener listener) {
                listener.onRecordingStarted(recordingId);
            }
        });
    }

    @Override
    public void recordingStopParsed(final long programId) {
        listeners.notifyAll(new ListenersCollection.INotificable<IRecordingsManagerListener>() {
            @Override
            public void notifyListener(IRecordingsManagerListener listener) {
                listener.onRecordingStopped(programId);
            }
        });
    }

    @Override
    public void recordingCancelParsed(long recordingId) {
        // The recording is read before removal so that its download state can be passed to the
        // store and checked below, and so listeners still receive the removed object.
        final Recording cancelledRecording = datastoreManager.getRecordingById(recordingId);
        datastoreManager.removeRecordingById(recordingId, cancelledRecording.downloadState);

        // Downloads still in progress are dropped as well
        if (cancelledRecording.downloadState != FetchDownloadManager.ItemDownloadState.NONE
                && cancelledRecording.downloadState != FetchDownloadManager.ItemDownloadState.DOWNLOADED) {
            FetchDownloadManager.getInstance().removeDownloadItem(recordingId, true);
        }

        // Listeners are told only after both the store and the download manager have been updated.
        listeners.notifyAll(new ListenersCollection.INotificable<IRecordingsManagerListener>() {
            @Override
            public void notifyListener(IRecordingsManagerListener listener) {
                listener.onRecordingCancelled(cancelledRecording);
            }
        });
    }

    @Override
    public void deleteRecording(long recordingId, FetchDownloadManager.ItemDownloadState state) {
        // Only the local store changes; unlike recordingCancelParsed, the download manager is not
        // touched and no listener is notified.
        datastoreManager.removeRecordingById(recordingId, state);
    }
}
