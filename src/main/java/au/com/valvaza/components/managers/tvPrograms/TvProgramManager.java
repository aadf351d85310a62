/*
 * Fetches electronic programme guide data with streaming HTTP GET calls and passes the parsed
 * results to listeners, callbacks or the data store; a channel change instead sends a PLAY_CHANNEL
 * JSON message through the communication manager. Each guide request builds a list of name-value
 * parameters and gives the http component an anonymous StreamingProcessor. Inside it, an
 * EpgResponseParser pushes parsed items to a handler whose unneeded callbacks are left empty. Work
 * that spans several requests (per-package channel loads, now/next/after batches, batched guide
 * fetches) uses an AtomicInteger created for that call, so the last callback to finish triggers
 * the final step. Channel loading is skipped when the stored cache date falls on today's calendar
 * day, and pairing or unpairing clears the packages held by the app-wide EPG manager.
 */
package au.com.valvaza.components.managers.tvPrograms;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.components.http.json.EpgResponseParser;
import au.com.valvaza.components.http.json.IEpgParserHandler;
import au.com.valvaza.components.http.json.ITvProgramProducer;
import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.components.managers.ListenersCollection;
import au.com.valvaza.components.managers.PerformanceManager;
import au.com.valvaza.components.managers.communication.ICommunicationManager;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.NowNextAfterResult;
import au.com.valvaza.model.TvPackage;
import au.com.valvaza.model.TvProgram;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pairing listener as well as the program manager, so pair and unpair events arrive
 * on the same object that serves guide requests.
 */
public class TvProgramManager implements ITvProgramManager, IPairingManager.IPairingManagerListener
{
    /**
     * Listeners receive program details and now/next/after tables. Each event is sent through
     * notifyAll with an anonymous INotificable, not by looping over listeners here.
     */
    private final ListenersCollection<ITvProgramManagerListener> listeners = new ListenersCollection<>();

    private Logger log = Logger.TvProgramManager;

    /**
     * The collaborators are set only in the constructor. http carries every guide request, and
     * communicationManager is used only for the channel-change message.
     */
    private ICommunicationManager communicationManager;
    private IFetchTvHttp http;
    private IDataStoreManager dataStoreManager;
    private IConfigManager configManager;
    private IChannelManager channelManager;

    /**
     * The pairing manager is not kept in a field; it is used only to register this object.
     * Registration is the last step, after every field has been assigned.
     */
    public TvProgramManager(ICommunicationManager communicationManager, IFetchTvHttp http, IDataStoreManager dataStoreManager, IConfigManager configManager, IPairingManager pairingManager, IChannelManager channelManager)
    {
        this.communicationManager = communicationManager;
        this.http = http;
        this.dataStoreManager = dataStoreManager;
        this.configManager = configManager;
        this.channelManager = channelManager;
        pairingManager.addListener(this);
    }

    /**
     * Returns true once sendMessage returns without throwing; delivery to the box is not reported.
     * False comes only from a JSONException caught in the try block, which also prints its stack
     * trace.
     */
    @Override
    public boolean changeChannel(long channelId)
    {
        JSONObject changeChannelMessage = new JSONObject();

        try
        {
            // The message carries a type tag and the channel id as a JSON number, for example
            // {"type":"PLAY_CHANNEL","channelId":42}.
            changeChannelMessage.put("type", "PLAY_CHANNEL");
            changeChannelMessage.put("channelId", channelId);
            communicationManager.sendMessage(changeChannelMessage);
            return true;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The boolean comes straight from ListenersCollection, so what happens on a duplicate add or a
     * missing remove is decided by that class.
     */
    @Override
    public boolean addListener(ITvProgramManagerListener listenerToAdd)
    {
        return listeners.addListener(listenerToAdd);
    }

    @Override
    public boolean removeListener(ITvProgramManagerListener listenerToRemove)
    {
        return listeners.removeListener(listenerToRemove);
    }

    /**
     * Asynchronous: the method returns once the request is handed to http. Each program parsed
     * from GetProgramData is then announced to all listeners. programStartTime must be non-null,
     * because getTime is called on it to send epoch milliseconds.
     */
    @Override
    public void requestProgramDetails(final long channelId, Date programStartTime)
    {
        List<NameValuePair> valuesToSend = new ArrayList<>();
        valuesToSend.add(new BasicNameValuePair("channel_id", String.valueOf(channelId)));
        valuesToSend.add(new BasicNameValuePair("timestamp", String.valueOf(programStartTime.getTime())));
        valuesToSend.add(new BasicNameValuePair("client", "json"));
        // languageCode is read from a static field when the request is built, so a change to it
        // affects only later requests.
        valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

        http.streamHttpGet("GetProgramData", valuesToSend, new IFetchTvHttp.StreamingProcessor()
        {
            @Override
            public void processStream(InputStream in)
            {
                EpgResponseParser parser = new EpgResponseParser();
                // Only tvProgramCreated and error do anything here. onComplete is a no-op, so
                // listeners get one call per program and no end-of-response signal.
                parser.parseGetProgramData(in, new IEpgParserHandler()
                {
                    @Override
                    public void tvPackageCreated(TvPackage vodPackage)
                    {
                    }

                    @Override
                    public void nowNextAfterCreated(NowNextAfterResult result)
                    {
                    }

                    @Override
                    public void channelNumberCreated(long channelNumber)
                    {
                    }

                    @Override
                    public void channelCreated(Channel channel)
                    {
                    }

                    @Override
                    public void tvProgramCreated(final TvProgram program)
                    {
                        // The channel is looked up from the channelId captured when the request
                        // was made, not from the parsed program. Every program in this response
                        // therefore gets the same Channel object.
                        program.channel = channelManager.getById(channelId);
                        // program is declared final so the anonymous notifier can capture it. One
                        // notification goes out for each parsed program.
                        listeners.notifyAll(new ListenersCollection.INotificable<ITvProgramManagerListener>()
                        {
                            @Override
                            public void notifyListener(ITvProgramManagerListener listener)
                            {
                                listener.onProgramDetailsReceived(program);
                            }
                        });
                    }

                    @Override
                    public void error(String errorMsg)
                    {
                        log.error("Error Parsing GetProgramData response: " + errorMsg);
                    }

                    @Override
                    public void onComplete()
                    {
                    }
                });
            }

            // Transport failures are only logged. Listeners get no call, so anything waiting for
            // onProgramDetailsReceived is never told that the request failed.
            @Override
            public void onError(ErrorType errorType, String msg)
            {
                log.error("Error requesting program details: " + msg);
            }
        });
    }

    @Override
    public void onStbDataReceived()
    {
        // do nothing
    }

    /**
     * Refreshes the stored channel list when isDataStale says so. The refresh chains requests:
     * GetHouseholdPackageList lists the packages, then one GetPackageChannelDetails runs per
     * package, and the merged channels are stored. onComplete runs in three cases: at once when
     * the data is fresh, after the merged list is stored, or when the household-list request
     * fails.
     */
    @Override
    public void loadAllChannels(final Runnable onComplete)
    {
        // The timer starts on both paths, but only the fresh path stops it inside this method.
        PerformanceManager.start("load EPG");

        if (!isDataStale())
        {
            PerformanceManager.stop("load EPG");
            onComplete.run();
        }
        else
        {
            // Gathers channels from every package response, duplicates included. storeChannels
            // later reduces the list to one entry per id.
            final ArrayList<Channel> allChannels = new ArrayList<>();

            List<NameValuePair> valuesToSend = new ArrayList<>();
            // count and from are sent as fixed values (250 and 0), and only this one
            // household-list request is made.
            valuesToSend.add(new BasicNameValuePair("count", "250"));
            valuesToSend.add(new BasicNameValuePair("from", "0"));
            valuesToSend.add(new BasicNameValuePair("client", "json"));
            valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

            // Filled while the household response is parsed and read in onComplete. The
            // per-package requests therefore start only after the whole package list has been
            // parsed.
            final ArrayList<TvPackage> packagesToLoad = new ArrayList<>();

            http.streamHttpGet("GetHouseholdPackageList", valuesToSend, new IFetchTvHttp.StreamingProcessor()
            {
                @Override
                public void processStream(InputStream in)
                {
                    EpgResponseParser parser = new EpgResponseParser();
                    parser.parseGetHouseholdPackageList(in, new IEpgParserHandler()
                    {
                        @Override
                        public void nowNextAfterCreated(NowNextAfterResult result)
                        {
                        }

                        @Override
                        public void channelNumberCreated(long channelNumber)
                        {
                        }

                        @Override
                        public void channelCreated(Channel channel)
                        {
                        }

                        @Override
                        public void tvProgramCreated(TvProgram program)
                        {
                        }

                        @Override
                        public void tvPackageCreated(TvPackage tvPackage)
                        {
                            packagesToLoad.add(tvPackage);
                        }

                        @Override
                        public void error(String errorMsg)
                        {
                            log.error("Error Parsing GetHouseholdPackageList response: " + errorMsg);
                        }

                        @Override
                        public void onComplete()
                        {
                            // One count per package returned by the household list. Each package's
                            // completion or failure takes one off, and the one that reaches zero
                            // stores the merged channel list; an empty list stores it at once.
                            final AtomicInteger numberOfPackagesLeftToLoad = new AtomicInteger(packagesToLoad.size());

                            // Replaces the stored channels as a whole, in this order: clear,
                            // dedupe, add, stamp the cache date, then run onComplete. The
                            // empty-package path and the package callback that brings the counter
                            // to zero both call it.
                            final Runnable storeChannels = new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Clearing first leaves the store holding exactly this load's
                                    // channels. If every package request failed, the store is left
                                    // empty and the cache date is still stamped.
                                    dataStoreManager.clearChannels();

                                    // Now we need to remove any duplicate channels that may exist due to overlapping packages on the STBs
                                    Hashtable<Long, Channel> lookup = new Hashtable<>();

                                    for (Channel channel : allChannels)
                                    {
                                        // Keeps the first channel added for each id and drops
                                        // later ones. For example, ids 5, 7, 5 arriving from two
                                        // packages leave ids 5 and 7, and the 5 kept is the first
                                        // one added.
                                        if (lookup.get(channel.id) == null)
                                        {
                                            lookup.put(channel.id, channel);
                                        }
                                    }
                                    allChannels.clear();
                                    // Hashtable.values() has no defined order, so the stored list
                                    // does not keep the order in which packages or channels
                                    // arrived.
                                    allChannels.addAll(lookup.values());

                                    dataStoreManager.addChannels(allChannels.toArray(new Channel[] { }));

                                    // Stamping the current time makes isDataStale return false for
                                    // the rest of this calendar day.
                                    configManager.setCacheDateForEpg(new Date());
                                    log.debug(allChannels.size() + " EPG channels loaded");

                                    onComplete.run();
                                }
                            };

                            // Without this branch, an empty package list would start no requests,
                            // nothing would decrement the counter, and onComplete would never run.
                            if (packagesToLoad.isEmpty())
                            {
                                storeChannels.run();
                                return;
                            }

                            for (final TvPackage packageToLoad : packagesToLoad)
                            {
                                List<NameValuePair> packageChannelParams = new ArrayList<>();
                                packageChannelParams.add(new BasicNameValuePair("client", "json"));
                                packageChannelParams.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));
                                // package_id comes from the parsed TvPackage. Each package gets
                                // its own parameter list because each list goes to a separate
                                // request.
                                packageChannelParams.add(new BasicNameValuePair("package_id", String.valueOf(packageToLoad.id)));

                                // The timer key includes the package id, so each package request
                                // is timed separately. The matching stop is in that request's
                                // onComplete.
                                PerformanceManager.start("GetPackageChannelDetails " + packageToLoad.id);

                                http.streamHttpGet("GetPackageChannelDetails", packageChannelParams, new IFetchTvHttp.StreamingProcessor()
                                {
                                    @Override
                                    public void processStream(InputStream in)
                                    {
                                        EpgResponseParser parser = new EpgResponseParser();
                                        parser.parseGetPackageChannelDetails(in, new IEpgParserHandler()
                                        {
                                            @Override
                                            public void nowNextAfterCreated(NowNextAfterResult result)
                                            {

                                            }

                                            @Override
                                            public void channelNumberCreated(long channelNumber)
                                            {
                                            }

                                            @Override
                                            public void tvProgramCreated(TvProgram program)
                                            {
                                            }

                                            @Override
                                            public void tvPackageCreated(TvPackage tvPackage)
                                            {
                                            }

                                            @Override
                                            public void channelCreated(Channel channel)
                                            {
                                                // Channels from every package go into the one shared
                                                // list. Overlap between packages is removed later in
                                                // storeChannels.
                                                allChannels.add(channel);
                                            }

                                            @Override
                                            public void error(String errorMsg)
                                            {
                                                log.error("Error Parsing GetPackageChannelDetails response: " + errorMsg);
                                            }

                                            @Override
                                            public void onComplete()
                                            {
                                                PerformanceManager.stop("GetPackageChannelDetails " + packageToLoad.id);

                                                // decrementAndGet is atomic, so only the callback
                                                // that brings the count to zero runs storeChannels.
                                                // For example, with 3 packages the count goes 3, 2,
                                                // 1, 0, and the third completion to arrive, in any
                                                // order, does the store.
                                                if (numberOfPackagesLeftToLoad.decrementAndGet() == 0)
                                                {
                                                    storeChannels.run();
                                                }
                                                else
                                                {
                                                    log.debug("Package " + packageToLoad.id + " loaded, " + numberOfPackagesLeftToLoad.get() + " remaining");
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(ErrorType errorType, String msg)
                                    {
                                        log.error("Error Parsing GetPackageChannelDetails response: " + msg);
                                        // A failed package request still counts as finished, so
                                        // the merged list is stored from the packages that did
                                        // load.
                                        if (numberOfPackagesLeftToLoad.decrementAndGet() == 0)
                                        {
                                            storeChannels.run();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onError(ErrorType errorType, String msg)
                {
                    // On a household-list failure nothing is cleared or stored and the cache date
                    // is unchanged. The next call makes its freshness check against that same
                    // date.
                    log.error("Error channels: " + msg);
                    onComplete.run();
                }
            });
        }
    }

    /**
     * Compares the day of month, month and year in the default time zone, not the elapsed time. A
     * refresh at 23:50 is stale at 00:10 the next morning, twenty minutes later, while one at
     * 00:05 stays fresh until midnight. The stored cache date must be non-null.
     */
    private boolean isDataStale()
    {
        Date now = new Date();

        Date lastEpgRefresh = configManager.getCacheDateForEpg();

        // getYear counts years since 1900 and getMonth is zero-based. Both values are compared
        // only with their counterparts from the other Date, so the offsets cancel out.
        if (lastEpgRefresh.getDate() == now.getDate() &&
                lastEpgRefresh.getMonth() == now.getMonth() &&
                lastEpgRefresh.getYear() == now.getYear())
        {
            log.info("EPG data has already been refreshed today");
            return false;
        }

        log.info("EPG data is stale!");
        return true;
    }

    /**
     * Splits the channel manager's channels into batches of 20 ids and sends one GetNowNextAfter
     * request per batch. Every result lands in one table keyed by Channel, and listeners get that
     * table once, when the last batch finishes or fails.
     */
    @Override
    public void requestNowNextAfter()
    {
        final Channel[] channels = channelManager.getChannels();

        // New on every call. Each batch of this call adds one on completion, and the listeners
        // fire when the total reaches the batch count.
        final AtomicInteger loadDataCount = new AtomicInteger(0);

        // Shared by all batches of this call and handed to listeners as the same map object, not a
        // copy. Hashtable methods are synchronized, and it refuses null keys and values.
        final Hashtable<Channel, NowNextAfterResult> tempResults = new Hashtable<>();

        for (int i = 0; i < channels.length; i++)
        {
            String channelIds = "";

            int channelsPerBatch = 20;

            // This is the ceiling of length divided by 20. With 45 channels, 45/20 = 2, plus 1 for
            // the remainder 5, gives 3 batches; 40 channels give exactly 2. It is recomputed on
            // every pass but depends only on the array length.
            int toLoad = ((channels.length / channelsPerBatch) + ((channels.length % channelsPerBatch > 0) ? 1 : 0));

            int j = i;

            // Appends up to 20 ids starting at i, separated by commas with none at the front, for
            // example "11,12,13".
            for(; j < channels.length && j - i < channelsPerBatch; j++)
            {
                if(channelIds.length() > 0)
                {
                    channelIds += ",";
                }
                channelIds += channels[j].id;
            }

            // Moves i to the last id used, so the outer loop's i++ starts the next batch at j.
            // With 45 channels the batches start at 0, 20 and 40.
            i = j-1;

            List<NameValuePair> valuesToSend = new ArrayList<>();

            valuesToSend.add(new BasicNameValuePair("channel_ids", channelIds));
            valuesToSend.add(new BasicNameValuePair("include_synopsis", "0"));
            valuesToSend.add(new BasicNameValuePair("client", "json"));
            valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

            // Copied into a final local so the anonymous classes can capture it.
            final int toLoadFinal = toLoad;

            http.streamHttpGet("GetNowNextAfter", valuesToSend, new IFetchTvHttp.StreamingProcessor()
            {
                @Override
                public void processStream(InputStream in)
                {
                    EpgResponseParser parser = new EpgResponseParser();
                    parser.parseGetNowNextAfter(in, new IEpgParserHandler()
                    {
                        @Override
                        public void tvPackageCreated(TvPackage vodPackage)
                        {
                        }

                        @Override
                        public void tvProgramCreated(TvProgram program)
                        {
                        }

                        @Override
                        public void channelNumberCreated(long channelNumber)
                        {
                        }

                        @Override
                        public void channelCreated(Channel channel)
                        {
                        }

                        @Override
                        public void nowNextAfterCreated(NowNextAfterResult result)
                        {
                            // The channel is resolved from the now program's channel id and
                            // assigned to now, next and after alike, and the result is keyed by
                            // that Channel. All three programs must be non-null, since each one is
                            // dereferenced.
                            Channel tvChannel = channelManager.getById(result.now.channelId);
                            TvProgram now = result.now;
                            TvProgram next = result.next;

                            result.after.channel = tvChannel;
                            next.channel = tvChannel;
                            now.channel = tvChannel;

                            tempResults.put(tvChannel, result);
                        }

                        @Override
                        public void error(String errorMsg)
                        {
                            log.error("Error Parsing GetNowNextAfter response: " + errorMsg);
                        }

                        @Override
                        public void onComplete()
                        {
                            // addAndGet(1) counts finished batches, and only the batch that
                            // reaches toLoadFinal notifies. With 3 batches, the third to finish,
                            // in any order, triggers onNowNextAfterReceived.
                            if (loadDataCount.addAndGet(1) == toLoadFinal)
                            {
                                listeners.notifyAll(new ListenersCollection.INotificable<ITvProgramManagerListener>()
                                {
                                    @Override
                                    public void notifyListener(ITvProgramManagerListener listener)
                                    {
                                        listener.onNowNextAfterReceived(tempResults);
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onError(ErrorType errorType, String msg)
                {
                    log.error("Error requesting program details: " + msg);
                    // A failed batch also counts as finished, so listeners still get the results
                    // of the batches that succeeded.
                    if (loadDataCount.addAndGet(1) == toLoadFinal)
                    {
                        listeners.notifyAll(new ListenersCollection.INotificable<ITvProgramManagerListener>()
                        {
                            @Override
                            public void notifyListener(ITvProgramManagerListener listener)
                            {
                                listener.onNowNextAfterReceived(tempResults);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Reaches the EPG manager through the FetchTvAppBase singleton rather than a field, so that
     * singleton must exist before a pairing event arrives.
     */
    @Override
    public void onPairSuccess()
    {
        // reset the EPG data, as it is no longer valid
        FetchTvAppBase.getInstance().getEpgManager().clearPackages();
    }

    /**
     * Uses the same singleton lookup as onPairSuccess and carries the same setup requirement.
     */
    @Override
    public void onUnpair()
    {
        // reset the EPG data, as it is no longer valid
        FetchTvAppBase.getInstance().getEpgManager().clearPackages();
    }

    @Override
    public void onPairFail()
    {

    }

    @Override
    public void onEulaReceived(String eulaUrl)
    {

    }

    /**
     * Fetches the channel numbers for a region from GetEPGRegionChannels, stores them in the
     * config as the free-to-air ids, saves the config, then runs onComplete. On a transport error
     * the config is left as it was and onComplete still runs.
     */
    @Override
    public void loadUnpairedChannelsList(final Runnable onComplete)
    {
        final List<Long> channelNumberList = new ArrayList<>();

        List<NameValuePair> valuesToSend = new ArrayList<>();
        // Each region value comes from a config getter called with a literal argument (28, "NSW",
        // "Sydney"). What a getter does with its argument is decided in the config manager.
        valuesToSend.add(new BasicNameValuePair("region_id", String.valueOf(configManager.getEpgRegionId(28))));
        valuesToSend.add(new BasicNameValuePair("state", configManager.getEpgState("NSW")));
        valuesToSend.add(new BasicNameValuePair("name", configManager.getEpgRegionName("Sydney")));
        valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

        http.streamHttpGet("GetEPGRegionChannels", valuesToSend, new IFetchTvHttp.StreamingProcessor()
        {
            @Override
            public void processStream(InputStream in)
            {
                EpgResponseParser parser = new EpgResponseParser();
                parser.parseGetEPGRegionChannels(in, new IEpgParserHandler()
                {
                    @Override
                    public void tvPackageCreated(TvPackage vodPackage)
                    {
                    }

                    @Override
                    public void nowNextAfterCreated(NowNextAfterResult result)
                    {
                    }

                    @Override
                    public void channelCreated(Channel channel)
                    {
                    }

                    @Override
                    public void tvProgramCreated(TvProgram program)
                    {
                    }

                    @Override
                    public void channelNumberCreated(long channelNumber)
                    {
                        // Numbers are kept in arrival order, duplicates included.
                        channelNumberList.add(channelNumber);
                    }

                    @Override
                    public void error(String errorMsg)
                    {
                        log.error("Error Parsing GetEPGRegionChannels response: " + errorMsg);
                    }

                    @Override
                    public void onComplete()
                    {
                        // Unboxes the numbers into the primitive long[] that
                        // setFreeToAirChannelIds takes. An empty response stores an empty array.
                        long[] channelNumberArray = new long[channelNumberList.size()];
                        for (int i = 0; i < channelNumberList.size(); i++)
                        {
                            channelNumberArray[i] = channelNumberList.get(i);
                        }

                        configManager.setFreeToAirChannelIds(channelNumberArray);
                        // save runs right after the set, so the new ids are persisted before
                        // onComplete runs.
                        configManager.save();

                        onComplete.run();
                    }
                });
            }

            @Override
            public void onError(ErrorType errorType, String msg)
            {
                log.error("Error requesting program details: " + msg);
                onComplete.run();
            }
        });
    }

    /**
     * Searches guide titles across every channel the channel manager holds and passes matching
     * programs that have not yet ended to callback.onProgramDataReceived. The callback gets an
     * array in three cases: when parsing completes, on a transport error, and when an exception is
     * thrown while the request is started.
     */
    @Override
    public void searchProgramsByPartialTitle(String partialTitle, final ITvProgramManagerListener callback)
    {
        final ArrayList<TvProgram> tvProgramList = new ArrayList<>();
        // Caches channel lookups for this search, so a channel id that repeats in the results
        // reaches the channel manager only once.
        final Hashtable<Long, Channel> channelsLookup = new Hashtable<>();

        try
        {
            List<NameValuePair> valuesToSend = new ArrayList<>();
            valuesToSend.add(new BasicNameValuePair("search_terms", partialTitle));
            // Sends every known channel id as one comma-separated string, without the batching
            // used by requestNowNextAfter and getEPG.
            valuesToSend.add(new BasicNameValuePair("channel_ids", getCsvChannelIdsList()));
            valuesToSend.add(new BasicNameValuePair("include_synopsis", "0"));

            http.streamHttpGet("SearchEPG", valuesToSend, new IFetchTvHttp.StreamingProcessor()
            {
                @Override
                public void processStream(InputStream in)
                {
                    EpgResponseParser parser = new EpgResponseParser();
                    parser.parseSearchEPG(in, new IEpgParserHandler()
                    {
                        @Override
                        public void tvPackageCreated(TvPackage vodPackage)
                        {
                        }

                        @Override
                        public void nowNextAfterCreated(NowNextAfterResult result)
                        {
                        }

                        @Override
                        public void channelCreated(Channel channel)
                        {
                        }

                        @Override
                        public void channelNumberCreated(long channelNumber)
                        {
                        }

                        @Override
                        public void tvProgramCreated(TvProgram tvProgram)
                        {
                            // exclude programs that already finished
                            if (tvProgram.endTime.getTime() > Calendar.getInstance().getTimeInMillis())
                            {
                                // The end-time test is strictly greater, so a program ending at
                                // the current millisecond is dropped as well.
                                Channel channel;
                                // The first program seen for a channel id asks the channel
                                // manager; later programs on that channel reuse the cached
                                // Channel.
                                if (!channelsLookup.containsKey(tvProgram.channelId))
                                {
                                    channel = channelManager.getById(tvProgram.channelId);
                                    channelsLookup.put(tvProgram.channelId, channel);
                                }
                                else
                                {
                                    channel = channelsLookup.get(tvProgram.channelId);
                                }

                                tvProgram.channel = channel;
                                tvProgramList.add(tvProgram);
                            }
                        }

                        @Override
                        public void error(String errorMsg)
                        {
                            log.error("Error parsing SearchEPG response: " + errorMsg);
                        }

                        @Override
                        public void onComplete()
                        {
                            // The list is turned into an array only after the whole response is
                            // parsed, so the results arrive in a single call, in response order.
                            callback.onProgramDataReceived(tvProgramList.toArray(new TvProgram[] { }));
                        }
                    });
                }

                @Override
                public void onError(ErrorType errorType, String msg)
                {
                    log.error("Error requesting program details: " + msg);
                    // On a transport error the callback still gets whatever tvProgramCreated has
                    // collected so far.
                    callback.onProgramDataReceived(tvProgramList.toArray(new TvProgram[] { }));
                }
            });
        }
        catch (Exception ex)
        {
            log.error("Error in SearchEPG: " + ex.getMessage());
            callback.onProgramDataReceived(tvProgramList.toArray(new TvProgram[] { }));
        }
    }

    /**
     * Joins channel ids with commas by putting a comma before each id and cutting off the first
     * character. Ids 7 and 9 build ",7,9" and return "7,9"; no channels return an empty string.
     */
    private String getCsvChannelIdsList()
    {
        Channel[] channels = channelManager.getChannels();
        StringBuilder stringBuilder = new StringBuilder();

        for (Channel channel : channels)
        {
            stringBuilder.append("," + String.valueOf(channel.id));
        }

        return (stringBuilder.length() > 0) ? stringBuilder.substring(1) : "";
    }

    /**
     * Streams guide data for the given channels between start and end, with up to 4000 ids per
     * GetEPGForChannels request. Each parsed program is forwarded to handler, and
     * handler.onComplete runs when the batch count is reached. An empty array calls onComplete at
     * once and sends no request.
     */
    @Override
    public void getEPG(Channel[] channels, final Date start, final Date end, final ITvProgramProducer handler)
    {
        if(channels.length == 0)
        {
            handler.onComplete();
        }

        // Each call counts its own batches, so overlapping calls do not disturb each other.
        final AtomicInteger loadEpgDataCount = new AtomicInteger(0);

        for (int i = 0; i < channels.length; i++)
        {
            String channelIds = "";

            int channelsPerBatch = 4000;

            // The same ceiling division with 4000 per batch: 4500 channels give 4500/4000 = 1,
            // plus 1 for the remainder 500, so 2 batches.
            int toLoad = ((channels.length / channelsPerBatch) + ((channels.length % channelsPerBatch > 0) ? 1 : 0));

            int j = i;

            for(; j < channels.length &&j - i < channelsPerBatch; j++)
            {
                if(channelIds.length() > 0)
                {
                    channelIds += ",";
                }
                channelIds += channels[j].id;
            }

            i = j-1;

            List<NameValuePair> valuesToSend = new ArrayList<>();

            valuesToSend.add(new BasicNameValuePair("channel_ids", channelIds));
            valuesToSend.add(new BasicNameValuePair("include_synopsis", "0"));
            // start and end are sent as epoch milliseconds, so both must be non-null.
            valuesToSend.add(new BasicNameValuePair("start", String.valueOf(start.getTime())));
            valuesToSend.add(new BasicNameValuePair("end", String.valueOf(end.getTime())));
            valuesToSend.add(new BasicNameValuePair("client", "json"));
            valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

            // The id string doubles as the timer key, so the start and stop calls use exactly the
            // same text.
            final String perfChans = channelIds;
            PerformanceManager.start("loadEpgData for " + perfChans);

            // A fresh lookup for each batch, so a channel that repeats within one response reaches
            // the channel manager only once.
            final Hashtable<Long, Channel> channelLookup = new Hashtable<>();
            final int finalToLoad = toLoad;

            http.streamHttpGet("GetEPGForChannels", valuesToSend, new IFetchTvHttp.StreamingProcessor()
            {
                @Override
                public void processStream(InputStream in)
                {
                    EpgResponseParser parser = new EpgResponseParser();
                    parser.parseGetEPGForChannels(in, new ITvProgramProducer()
                    {
                        @Override
                        public void onComplete()
                        {
                            PerformanceManager.stop("loadEpgData for " + perfChans);

                            // Only the batch completion that reaches finalToLoad stops the overall
                            // timers and calls handler.onComplete, once for the whole call.
                            if (loadEpgDataCount.addAndGet(1) == finalToLoad)
                            {
                                PerformanceManager.stop("load EPG");
                                PerformanceManager.stop("loadEpgData");
                                handler.onComplete();
                            }
                        }

                        @Override
                        public void error(String errorMsg)
                        {
                            // Parse errors go straight to the caller's handler.
                            handler.error(errorMsg);
                        }

                        @Override
                        public void onTvProgramCreated(TvProgram tvProgram)
                        {
                            if (!channelLookup.containsKey(tvProgram.channelId))
                            {
                                channelLookup.put(tvProgram.channelId, channelManager.getById(tvProgram.channelId));
                            }

                            tvProgram.channel = channelLookup.get(tvProgram.channelId);

                            handler.onTvProgramCreated(tvProgram);
                        }
                    });
                }

                @Override
                public void onError(ErrorType errorType, String msg)
                {
                    log.error("Error in getEPG: " + msg);
                    handler.error(msg);
                }
            });
        }
    }

    /**
     * Single-channel form: one request and no batch counting, so handler.onComplete follows that
     * request's parse completion directly. A null channel completes at once without sending a
     * request.
     */
    public void getEPG(final Channel channel, final Date start, final Date end, final ITvProgramProducer handler)
    {
        if(channel == null)
        {
            handler.onComplete();
            return;
        }

        List<NameValuePair> valuesToSend = new ArrayList<>();

        valuesToSend.add(new BasicNameValuePair("channel_ids", String.valueOf(channel.id)));
        valuesToSend.add(new BasicNameValuePair("include_synopsis", "0"));
        valuesToSend.add(new BasicNameValuePair("start", String.valueOf(start.getTime())));
        valuesToSend.add(new BasicNameValuePair("end", String.valueOf(end.getTime())));
        valuesToSend.add(new BasicNameValuePair("client", "json"));
        valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

        PerformanceManager.start("loadEpgData for " + channel.id);

        final Hashtable<Long, Channel> channelLookup = new Hashtable<>();

        http.streamHttpGet("GetEPGForChannels", valuesToSend, new IFetchTvHttp.StreamingProcessor()
        {
            @Override
            public void processStream(InputStream in)
            {
                EpgResponseParser parser = new EpgResponseParser();
                parser.parseGetEPGForChannels(in, new ITvProgramProducer()
                {
                    @Override
                    public void onComplete()
                    {
                        PerformanceManager.stop("loadEpgData for " + channel.id);
                        handler.onComplete();
                    }

                    @Override
                    public void error(String errorMsg)
                    {
                        handler.error(errorMsg);
                    }

                    @Override
                    public void onTvProgramCreated(TvProgram tvProgram)
                    {
                        if (!channelLookup.containsKey(tvProgram.channelId))
                        {
                            channelLookup.put(tvProgram.channelId, channelManager.getById(tvProgram.channelId));
                        }

                        tvProgram.channel = channelLookup.get(tvProgram.channelId);

                        handler.onTvProgramCreated(tvProgram);
                    }
                });
            }

            @Override
            public void onError(ErrorType errorType, String msg)
            {
                log.error("Error in getEPG: " + msg);
                handler.error(msg);
            }
        });
    }

    /**
     * Sets program.channel for each program, using channelLookup as a cache owned by the caller.
     * The caller's map gains an entry for every new channel id, so passing the same map again
     * reuses earlier lookups.
     */
    public void populateChannels(ArrayList<TvProgram> programs, Hashtable<Long, Channel> channelLookup)
    {
        for(TvProgram program : programs)
        {
            if (!channelLookup.containsKey(program.channelId))
            {
                channelLookup.put(program.channelId, channelManager.getById(program.channelId));
            }

            program.channel = channelLookup.get(program.channelId);
        }
    }

    /**
     * Wraps the receiver in a pass-through producer and delegates to the array form of getEPG,
     * where batching and channel filling happen.
     */
    @Override
    public void requestTvPrograms(Date startDate, Date endDate, Channel[] channels, final ITvProgramProducer receiver)
    {
        getEPG(channels, startDate, endDate, new ITvProgramProducer()
        {
            @Override
            public void onComplete()
            {
                receiver.onComplete();
            }

            @Override
            public void error(String errorMsg)
            {
                receiver.error(errorMsg);
            }

            @Override
            public void onTvProgramCreated(TvProgram tvProgram)
            {
                receiver.onTvProgramCreated(tvProgram);
            }
        });
    }

    /**
     * The same pass-through, routed to the single-channel getEPG, so a null channel completes at
     * once.
     */
    @Override
    public void requestTvPrograms(Date startDate, Date endDate, Channel channel, final ITvProgramProducer receiver)
    {
        getEPG(channel, startDate, endDate, new ITvProgramProducer()
        {
            @Override
            public void onComplete()
            {
                receiver.onComplete();
            }

            @Override
            public void error(String errorMsg)
            {
                receiver.error(errorMsg);
            }

            @Override
            public void onTvProgramCreated(TvProgram tvProgram)
            {
                receiver.onTvProgramCreated(tvProgram);
            }
        });
    }

    /**
     * Takes every channel from the app-wide channel manager through the FetchTvAppBase singleton,
     * not from the channelManager field, then follows the array path.
     */
    @Override
    public void requestTvPrograms(Date startDate, Date endDate, ITvProgramProducer producer)
    {
        requestTvPrograms(startDate, endDate, FetchTvAppBase.getInstance().getChannelManager().getChannels(), producer);
    }
}
