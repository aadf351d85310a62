/*
 * Downloads the video-on-demand catalogue into the data store and answers catalogue queries from
 * it. loadAll clears the stored plans, mappings and packages, then starts parallel requests for
 * providers, genre groupings, three featured lists, plans with their package mappings, and
 * household packages. Once both the plans and the packages have arrived, the titles and prices of
 * each stale package are fetched, with failed packages retried. Shared counters decide when the
 * caller's onComplete runs, and listeners hear about featured-item, review and purchase events.
 * Most query methods delegate to the data store, while playback and purchase commands go out as
 * JSON through the communication manager.
 */
package au.com.valvaza.components.managers.vod;

import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.http.IFetchTvHttp;
import au.com.valvaza.components.http.IFetchTvHttp.IHttpResponseHandler;
import au.com.valvaza.components.http.IFetchTvHttp.ISuccessIndicationCallback;
import au.com.valvaza.components.http.IFetchTvHttp.StreamingProcessor;
import au.com.valvaza.components.http.IFetchTvHttp.StreamingProcessor.ErrorType;
import au.com.valvaza.components.http.json.IVodHandler;
import au.com.valvaza.components.http.json.IVodPackageMappingProducer;
import au.com.valvaza.components.http.json.IVodPlanProducer;
import au.com.valvaza.components.http.json.VodResponseParser;
import au.com.valvaza.components.http.jsonAdapters.RottenTomatoMovieReviewAdapter;
import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.components.managers.ListenersCollection;
import au.com.valvaza.components.managers.ListenersCollection.INotificable;
import au.com.valvaza.components.managers.PerformanceManager;
import au.com.valvaza.components.managers.communication.ICommunicationManager;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.components.managers.pairing.IPairingManager.IPairingManagerListener;
import au.com.valvaza.model.Entitlement;
import au.com.valvaza.model.FeaturedItem;
import au.com.valvaza.model.FeaturedItem.FeaturedItemType;
import au.com.valvaza.model.Genre;
import au.com.valvaza.model.GenreGrouping;
import au.com.valvaza.model.RottenTomatoMovieReview;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VideoOnDemandPrice;
import au.com.valvaza.model.VodPackage;
import au.com.valvaza.model.VodPackageMapping;
import au.com.valvaza.model.VodPlan;
import au.com.valvaza.model.VodProvider;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoOnDemandManager implements IVideoOnDemandManager, IPairingManagerListener {
	/**
	 * Number of parsed titles buffered before a batch insert into the data store. The remainder is
	 * flushed when parsing completes.
	 */
	private static int VOD_BATCH_INSERT_COUNT = 200;
	private Logger log = Logger.VideoOnDemandManager;
	private IFetchTvHttp http;
	private IDataStoreManager datastoreManager;
	private RottenTomatoMovieReviewAdapter tomatoReviewParser;
	/**
	 * Countdown of the loadAll branches still outstanding. loadAll sets it to 6 and each
	 * checkLoadAllCompletion call subtracts one.
	 */
	private AtomicInteger tasksToComplete;
	private IEntitlementsManager entitlementsManager;
	private IPairingManager pairingManager;
	private ICommunicationManager communicationManager;
	/**
	 * Number of package downloads still running in the current pass. It is set before each
	 * parallelizePackagesDownload pass, and the callback that brings it below 1 finishes the pass.
	 */
	private AtomicInteger todo;
	/**
	 * Number of extra passes parallelizePackagesDownload may start for failed packages. With 3, a
	 * package can be tried at most four times in one run.
	 */
	private int maxRetryCount = 3;
	/**
	 * Position in the array walked by serializedPackagesDownload. The constructor leaves it at 0
	 * and each package completion advances it by one.
	 */
	private int serializedPackagesDownloadCurrentItemIndex = 0;
	private IConfigManager configManager;
	private ListenersCollection<IVideoOnDemandManagerListener> listeners;
	/**
	 * Overall outcome of the current package download. It is set to true before a download starts
	 * and ends up false when any package still failed.
	 */
	private boolean allSuccess;
	/**
	 * Packages whose titles failed in the latest download pass. Each pass replaces the list, and
	 * retryDownloadFailedData reads it.
	 */
	private ArrayList<VodPackage> downloadFailedList;
	/**
	 * Used to ensure we have available plans _and_ household packages before we can continue retrieving VOD information
	 */
	private boolean hasDownloadedAvailablePlans;
	/**
	 * Set by loadAll once the household package request ends, whether it succeeded or failed,
	 * because loadPackages runs its callback on both paths.
	 */
	private boolean hasDownloadedHouseholdPackages;

	/**
	 * Registers itself with the pairing manager, so the pairing callbacks below can clear stored
	 * plans, genre groupings and, on unpair, recordings.
	 */
	public VideoOnDemandManager(IFetchTvHttp http, IDataStoreManager dbManager, IEntitlementsManager entitlementsManager, IPairingManager pairingManager, ICommunicationManager communicationManager, IConfigManager configManager) {
		this.http = http;
		this.datastoreManager = dbManager;
		this.entitlementsManager = entitlementsManager;
		this.pairingManager = pairingManager;
		this.communicationManager = communicationManager;
		this.configManager = configManager;
		this.tomatoReviewParser = new RottenTomatoMovieReviewAdapter();
		this.tasksToComplete = new AtomicInteger();
		todo = new AtomicInteger();
		this.listeners = new ListenersCollection<IVideoOnDemandManagerListener>();
		this.pairingManager.addListener(this);
	}

	@Override
	public void loadAll(final Runnable onComplete) {
		// Clears the stored plans, mappings and packages first, so the new download does not mix
		// with data from an earlier load.
		datastoreManager.clearAllPlans();
		datastoreManager.clearMappings();
		datastoreManager.clearPackageData();

		// Both flags must be reset before the requests start; otherwise a flag left over from an
		// earlier run could start the title download before the new plans or packages exist.
		hasDownloadedAvailablePlans = false;
		hasDownloadedHouseholdPackages = false;

		// Runs once when the package load ends and once when the plan load ends, whichever comes
		// first. The first call finds only one flag set and just counts itself done. The second
		// call starts the title download, which counts done only on success. Together they account
		// for two of the six decrements.
		final Runnable downloadVodTitlesRunnable = new Runnable() {
			@Override
			public void run() {
				if (hasDownloadedAvailablePlans && hasDownloadedHouseholdPackages) {
					log.info("loading VOD (if necessary)");
					loadAllVodIfNecessary(new ISuccessIndicationCallback() {
						@Override
						public void completed(final boolean allSuccess) {
							log.debug("LoadAll -- loadPackages completed with" + (allSuccess ? "out" : "") + " errors");
							if (allSuccess) {
								listeners.notifyAll(new INotificable<IVideoOnDemandManagerListener>() {
									@Override
									public void notifyListener(IVideoOnDemandManagerListener listener) {
										listener.featuredItemsChanged();
									}});
								checkLoadAllCompletion(onComplete);
								
							} else {
								// On failure no decrement happens here, so onComplete is handed to
								// the account manager instead. A later retryDownloadFailedData can
								// make the missing decrement.
								FetchTvAppBase.getInstance().getAccountManager().notifyOfFailedDownloadingData(onComplete);
							}
						}
					});
				}
				else{
					checkLoadAllCompletion(onComplete);
				}
			}
		};
		// Six completions are expected: providers, featured, critics' choice and popular (one
		// each), plus two from downloadVodTitlesRunnable. For example, if the four list loads
		// finish and then the packages arrive, the count is 1. When the plans arrive and the
		// titles load successfully, it reaches 0 and onComplete runs.
		tasksToComplete.set(6);
		log.info("loading providers");
		loadProviders(new Runnable() {
			@Override
			public void run() {
				checkLoadAllCompletion(onComplete);
			}
		});
		log.info("loading genres");


		// Packages are requested only after the genre groupings have loaded.
		// parallelizePackagesDownload later reads all genres from the store and passes them to the
		// title parser.
		loadGenres(new Runnable() {
			@Override
			public void run() {
				log.info("loading packages");
				loadPackages(new Runnable() {
					@Override
					public void run() {
						// Set before the runnable runs, so whichever of the package or plan loads
						// finishes second sees both flags true.
						hasDownloadedHouseholdPackages = true;
						downloadVodTitlesRunnable.run();
					}
				});
			}
		});
		log.info("loading feature list");
		loadFeaturedList(new Runnable() {
			@Override
			public void run() {
				log.debug("LoadAll -- loadFeaturedList completed");
				checkLoadAllCompletion(onComplete);
			}
		});
		log.info("loading critics choice list");
		loadCriticChoiceList(new Runnable() {
			@Override
			public void run() {
				log.debug("LoadAll -- loadCriticChoiceList completed");
				checkLoadAllCompletion(onComplete);
			}
		});
		log.info("loading popular choices list");
		loadPopularList(new Runnable() {
			@Override
			public void run() {
				log.debug("LoadAll -- loadCriticChoiceList completed");
				checkLoadAllCompletion(onComplete);
			}
		});
		log.info("loading available plans");

		// The plans callback runs only after GetAvailablePlans, then GetPlans and every mapping
		// request made while parsing them, have finished.
		loadAvailablePlans(new Runnable() {
			@Override
			public void run() {
				hasDownloadedAvailablePlans = true;
				downloadVodTitlesRunnable.run();
			}
		});
	}

	@Override
	public void retryDownloadFailedData(final Runnable onComplete) {
		final Runnable retryDownloadVodTitlesRunnable = new Runnable() {
			@Override
			public void run() {
				if(downloadFailedList.size()>0){
					log.info("retry downloading VOD");
					VodPackage[] downloadFailedArray = downloadFailedList.toArray(new VodPackage[downloadFailedList.size()]);
					todo.set(downloadFailedArray.length);
					parallelizePackagesDownload(
							new ISuccessIndicationCallback() {
									@Override
									public void completed(boolean allSuccess) {
										log.debug("Retry -- loadPackages completed with" + (allSuccess ? "out" : "") + " errors");
										if (allSuccess) {
											// Makes the decrement that loadAll's title step
											// skipped when it failed. If the other loadAll
											// branches have finished, the count reaches 0 here and
											// onComplete runs.
											checkLoadAllCompletion(onComplete);
										} else {
											FetchTvAppBase.getInstance().getAccountManager().notifyOfFailedDownloadingData(onComplete);
										}
									}
								}, downloadFailedArray, 0);
				}
				else{
					checkLoadAllCompletion(onComplete);
				}
			}
		};
		retryDownloadVodTitlesRunnable.run();
	}

	/**
	 * Only the call that brings tasksToComplete from 1 to 0 runs onComplete. Any earlier call just
	 * logs how many remain, so onComplete runs once per setting of the counter.
	 */
	public void checkLoadAllCompletion(final Runnable onComplete) {
		if (tasksToComplete.addAndGet(-1) == 0) {
			log.info("LoadAll - all tasks have now completed");
			onComplete.run();
		} else {
			log.verbose("LoadAll -- " + tasksToComplete.get() + " to go...");
		}
	}

	/**
	 * Collects every provider in the handler's list and stores them in one batch when parsing
	 * completes. An HTTP error still runs onComplete, so the loadAll countdown is not left
	 * waiting. A parse error only logs, so completion then depends on the parser calling
	 * onComplete.
	 */
	private void loadProviders(final Runnable onComplete) {
		List<NameValuePair> valuesToSend = new ArrayList<NameValuePair>();
		valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));
		http.streamHttpGet("GetVODProviderList", valuesToSend, new StreamingProcessor() {
			VodResponseParser parser = new VodResponseParser();

			public void processStream(InputStream in) {
				parser.parseVodProviders(in, new IVodHandler() {
					ArrayList<VodProvider> providers = new ArrayList<VodProvider>();

					public void vodTitleCreated(VideoOnDemand vod) {
					};

					public void vodPlanCreated(VodPlan vodPlan) {
					};

					public void priceCreated(VideoOnDemandPrice price) {
					};

					public void vodPackageMappingCreated(VodPackage mapping) {
					};

					public void loginStatusReceived(String loginStatus) {
					};

					public void genreGroupingCreated(GenreGrouping genre) {
					};

					public void featuredCreated(FeaturedItem feature) {
					};

					public void VodPackageCreated(VodPackage vodPackage) {
					};

					public void providerCreated(VodProvider provider) {
						providers.add(provider);
					};

					// Stores the providers before running onComplete, so anything run by the
					// completion callback can already read them.
					public void onComplete() {
						datastoreManager.addVodProviders(providers.toArray(new VodProvider[providers.size()]));
						log.info("Loaded " + providers.size() + " providers");
						onComplete.run();
					};

					public void error(String errorMsg) {
						log.error("Error parsing SearchEPG response: " + errorMsg);
					};
				});
			}

			@Override
			public void onError(ErrorType type, String msg) {
				log.error(msg);
				onComplete.run();
			}

		});
	}

	@Override
	public FeaturedItem[] getFeaturedList(FeaturedItemType type) {
		return datastoreManager.getFeaturedList(type);
	}

	@Override
	public void loadFeaturedList(final Runnable onComplete) {
		loadItemsList(onComplete, FeaturedItemType.CarouselItem);
	}

	@Override
	public void loadPopularList(final Runnable onComplete) {
		loadItemsList(onComplete, FeaturedItemType.PopularItem);
	}
	
	@Override
	public void loadCriticChoiceList(final Runnable onComplete) {
		loadItemsList(onComplete, FeaturedItemType.CriticChoiceItem);
	}

	/**
	 * Shared by the carousel, critics' choice and popular lists. The stored list of that type is
	 * cleared before the request, so on an HTTP error that type is left empty, while onComplete
	 * still runs.
	 */
	protected void loadItemsList(final Runnable onComplete, final FeaturedItemType type) {
		datastoreManager.clearFeaturedItemsList(type);
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("location", getFeaturedItemLocation(type)));
		// The start time is in whole seconds, and the server delta is also divided by 1000 before
		// being added. For example, a clock of 10,000,500 gives 10,000; a delta of 3,000 adds 3,
		// so 10,003 is sent.
		long start = (new Date().getTime()) / 1000;
		start = start + configManager.getServerDelta() / 1000;
		values.add(new BasicNameValuePair("start", String.valueOf(start)));
		values.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

		http.streamHttpGet("GetItemList", values, new StreamingProcessor() {
			public void processStream(InputStream in) {
				VodResponseParser parser = new VodResponseParser();
				parser.parseFeaturedVODs(in, new IVodHandler() {
					public void vodTitleCreated(VideoOnDemand vod) {
					}

					public void providerCreated(VodProvider provider) {
					}

					public void priceCreated(VideoOnDemandPrice price) {
					}

					public void loginStatusReceived(String loginStatus) {
					}

					public void VodPackageCreated(VodPackage vodPackage) {
					}

					public void vodPlanCreated(VodPlan vodPlan) {
					}

					public void vodPackageMappingCreated(VodPackage mapping) {
					}

					public void genreGroupingCreated(GenreGrouping genre) {
					}

					public void error(String errorMsg) {
						log.error("Error parsing GetItemList response: " + errorMsg);
					}

					public void featuredCreated(FeaturedItem feature) {
						// Each parsed item is tagged with the requested list type before storage,
						// which is how getFeaturedList later separates the three lists.
						feature.featuredItemType = type;
						datastoreManager.addFeaturedItem(feature);
					}

					// The caller's callback runs before listeners are told. Only the carousel list
					// triggers featuredItemsChanged; the other two lists finish silently.
					public void onComplete() {
						onComplete.run();
						if(type==FeaturedItemType.CarouselItem){
							listeners.notifyAll(new INotificable<IVideoOnDemandManagerListener>() {
								public void notifyListener(IVideoOnDemandManagerListener listener) {
									listener.featuredItemsChanged();
								}});
						}
					};

				});
			}

			@Override
			public void onError(ErrorType type, String msg) {
				log.error("Error loading featured VODs: " + msg);
				onComplete.run();
			}
		});

	}

	/**
	 * Maps each list type to the location name the server expects. Any other type throws a
	 * RuntimeException, which would abort loadItemsList before its request is made.
	 */
	private String getFeaturedItemLocation(FeaturedItemType type) {
		if (type==FeaturedItemType.CarouselItem)
			return "STB Home Carousel";
		else if (type==FeaturedItemType.CriticChoiceItem)
			return "STB SYS Movie Rentals Critics Choice";
		else if (type == FeaturedItemType.PopularItem)
			return "STB SYS Movie Rentals Popular";
		else
			throw new RuntimeException("Unknown type");
	}

	@Override
	public void loadGenres(final Runnable onComplete) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("location", "VOD Genre"));
		values.add(new BasicNameValuePair("start", String.valueOf((new Date().getTime()) / 1000)));
		values.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));
		datastoreManager.clearGenreGroupings();
		http.streamHttpGet("GetMappingList", values, new StreamingProcessor() {
			public void processStream(InputStream in) {
				VodResponseParser vodParser = new VodResponseParser();
				vodParser.parseGenres(in, new IVodHandler() {
					public void vodTitleCreated(VideoOnDemand vod) {
					}

					public void providerCreated(VodProvider provider) {
					}

					public void priceCreated(VideoOnDemandPrice price) {
					}

					public void vodPackageMappingCreated(VodPackage mapping) {
					}

					public void vodPlanCreated(VodPlan vodPlan) {
					}

					public void loginStatusReceived(String loginStatus) {
					}

					public void featuredCreated(FeaturedItem feature) {
					}

					public void VodPackageCreated(VodPackage vodPackage) {
					}

					public void genreGroupingCreated(GenreGrouping genre) {
						datastoreManager.addGenreGrouping(genre);
					}

					public void error(String errorMsg) {
						log.error("Error parsing GetMappingList response: " + errorMsg);
					}

					// cleanVodGenre runs after every grouping has been added, and before
					// onComplete, so the packages load in loadAll starts on the cleaned genre
					// data.
					public void onComplete() {
						datastoreManager.cleanVodGenre();
						onComplete.run();
					};
				});
			}

			@Override
			public void onError(ErrorType type, String msg) {
				log.error("Error loading Genre mappings: " + msg);
				onComplete.run();
			}
		});
	}

	/**
	 * Extends the plan list gathered by loadAvailablePlans with GetPlans results, skipping any
	 * plan the list already contains by equals. The whole list is stored in one addVodPlans call.
	 * On an HTTP error the list is not stored, but onLoadComplete still runs.
	 */
	private void loadPlans(final Runnable onLoadComplete, final ArrayList<VodPlan> vodPlans) {
		List<NameValuePair> valuesToSend = new ArrayList<NameValuePair>();
		valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));
		http.streamHttpGet("GetPlans", valuesToSend, new StreamingProcessor() {
			public void processStream(InputStream in) {
				VodResponseParser vodParser = new VodResponseParser();
				vodParser.parseGetAvailablePlans(in, new IVodPlanProducer() {
					public void vodPlanParsed(VodPlan plan) {
						if (!vodPlans.contains(plan)) {
							vodPlans.add(plan);
							// Unlike the available plans, every new plan here gets its mappings
							// fetched, whatever its package count.
							loadMappingsForPlansSynchronously(plan);
						}
					}

					public void error(String errorMsg) {
						log.error(errorMsg);
					}

					public void onComplete() {
						datastoreManager.addVodPlans(vodPlans.toArray(new VodPlan[vodPlans.size()]));
						onLoadComplete.run();
					}
				});
			}

			@Override
			public void onError(ErrorType type, String msg) {
				log.error(msg);
				onLoadComplete.run();
			}
		});

	}

	/**
	 * First half of the plan load. Its collected list is handed to loadPlans rather than stored
	 * here, so both plan sources end up in a single addVodPlans call.
	 */
	private void loadAvailablePlans(final Runnable onLoadComplete) {
		List<NameValuePair> valuesToSend = new ArrayList<NameValuePair>();
		valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));
		http.streamHttpGet("GetAvailablePlans", valuesToSend, new StreamingProcessor() {
			public void processStream(InputStream in) {
				VodResponseParser vodParser = new VodResponseParser();
				vodParser.parseGetAvailablePlans(in, new IVodPlanProducer() {
					ArrayList<VodPlan> vodPlans = new ArrayList<VodPlan>();

					public void vodPlanParsed(VodPlan plan) {
						if (!vodPlans.contains(plan)) {
							vodPlans.add(plan);
							// Plans without packages are kept in the list but get no mapping
							// request.
							if (plan.packages.length > 0)
								loadMappingsForPlansSynchronously(plan);
						}
					}

					public void error(String errorMsg) {
						log.error(errorMsg);
					}

					public void onComplete() {
						loadPlans(onLoadComplete, vodPlans);
					}
				});
			}

			@Override
			public void onError(ErrorType type, String msg) {
				log.error(msg);
				onLoadComplete.run();
			}
		});

	}

	/**
	 * Fetches the package mappings of one plan and stores them, each stamped with that plan's id.
	 * It is called from within plan parsing, and it has no completion callback, so errors are only
	 * logged.
	 */
	private void loadMappingsForPlansSynchronously(final VodPlan plan) {
		List<NameValuePair> valuesToSend = new ArrayList<NameValuePair>();
		valuesToSend.add(new BasicNameValuePair("location", "VOD Package"));
		valuesToSend.add(new BasicNameValuePair("plan_id", String.valueOf(plan.id)));
		valuesToSend.add(new BasicNameValuePair("start", String.valueOf((new Date().getTime()) / 1000)));
		valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

		http.streamHttpGetSynchronously("GetMappingList", valuesToSend, new StreamingProcessor() {

			public void processStream(InputStream in) {
				final ArrayList<VodPackageMapping> mappings = new ArrayList<VodPackageMapping>();
				VodResponseParser parser = new VodResponseParser();
				parser.parseVODPackageMappings(in, new IVodPackageMappingProducer() {
					// Duplicate mappings by equals are dropped. planId is assigned only to
					// mappings that are kept.
					public void packageMappingParsed(VodPackageMapping mapping) {
						if (!mappings.contains(mapping)) {
							mapping.planId = plan.id;
							mappings.add(mapping);
						}
					}

					public void error(String errorMsg) {
						log.error(errorMsg);
					}

					public void onComplete() {
						datastoreManager.addMappings(mappings.toArray(new VodPackageMapping[mappings.size()]));
					}
				});
			}

			@Override
			public void onError(ErrorType type, String msg) {
				log.error(msg);
			}
		});

	}

	/**
	 * Stores the household's package list, which loadAllVodIfNecessary later reads back with
	 * getAllVodPackages. Success and HTTP error both run onComplete, so loadAll marks packages as
	 * downloaded either way.
	 */
	private void loadPackages(final Runnable onComplete) {

		List<NameValuePair> valuesToSend = new ArrayList<NameValuePair>();
		valuesToSend.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));

		http.streamHttpGet("GetHouseholdVODPackageList", valuesToSend, new StreamingProcessor() {
			VodResponseParser parser = new VodResponseParser();

			public void processStream(InputStream in) {
				parser.parseVodPackagesList(in, new IVodHandler() {
					ArrayList<VodPackage> vodPackageList = new ArrayList<VodPackage>();

					public void vodTitleCreated(VideoOnDemand vod) {
					};

					public void providerCreated(VodProvider provider) {
					};

					public void vodPlanCreated(VodPlan vodPlan) {
					};

					public void priceCreated(VideoOnDemandPrice price) {
					};

					public void vodPackageMappingCreated(VodPackage mapping) {
					};

					public void loginStatusReceived(String loginStatus) {
					};

					public void genreGroupingCreated(GenreGrouping genre) {
					};

					public void featuredCreated(FeaturedItem feature) {
					};

					public void VodPackageCreated(VodPackage vodPackage) {
						vodPackageList.add(vodPackage);
					}

					public void error(String errorMsg) {
						log.error("Error parsing GetHouseholdVODPackageList response: " + errorMsg);
					}

					public void onComplete() {
						log.info("Loaded " + vodPackageList.size() + " packages");
						datastoreManager.addVodPackages(vodPackageList);
						onComplete.run();
					}

				});
			}

			@Override
			public void onError(ErrorType type, String msg) {
				log.error("Error loading package: " + msg);
				onComplete.run();
			}
		});

	}

	/**
	 * Trims stored titles to the current packages, then downloads only packages the
	 * VodPackageCache does not report as cached and current. If nothing needs downloading, it
	 * reports success at once without any request.
	 */
	private void loadAllVodIfNecessary(final ISuccessIndicationCallback allComplete) {
		PerformanceManager.start("load VOD");
		// Stale cache entries and titles outside the current package list are removed first, so
		// the per-package check below only sees packages that still exist.
		datastoreManager.clearCacheByNotInPackage();
		VodPackage[] packages = datastoreManager.getAllVodPackages();
		datastoreManager.removeAllVodsNotInPackages(packages);
		
		VodPackageCache cache = new VodPackageCache();
		List<VodPackage> packagesToDownloadList = new ArrayList<VodPackage>();
		for (int i = 0; i < packages.length; i++) {
			if (!cache.isPackageCachedAndCurrent(packages[i].id)) {
				log.verbose(packages[i].name + " (" + packages[i].id + ") not downloaded");
				packagesToDownloadList.add(packages[i]);
				// The package's old titles are removed before its download, so the new title list
				// replaces them rather than adding duplicates.
				datastoreManager.removeVodByPackageId(packages[i].id);
			} else {
				log.verbose(packages[i].name + " (" + packages[i].id + ") already downloaded");
			}
		}
		VodPackage[] packagesToDownload = packagesToDownloadList.toArray(new VodPackage[packagesToDownloadList.size()]);
		int downloadPackageSize = packagesToDownload.length;
		if (downloadPackageSize > 0) {
			todo.set(downloadPackageSize);
			allSuccess = true;
			log.info(String.valueOf(downloadPackageSize)+" packages to be downloaded.");
			this.parallelizePackagesDownload(allComplete, packagesToDownload,0);
		} else {
			PerformanceManager.stop("load VOD");
			log.info("All vod packages up to date");
			allComplete.completed(true);
		}

	}

	/**
	 * Starts a title download for every given package at once. The last callback either retries
	 * the failed ones as a new pass or finishes. For example, with retryCount 0 and two failures,
	 * pass 1 runs with those two packages. When a pass at retryCount 3 still has failures, it
	 * finishes with allSuccess false.
	 */
	private void parallelizePackagesDownload(final ISuccessIndicationCallback allComplete, final VodPackage[] packages, final int retryCount) {
		// Genres are read once per pass and shared by all of that pass's package downloads.
		final VodPackageCache cache = new VodPackageCache();
		final Genre[] genres = datastoreManager.getAllGenres();
		// A fresh list for each pass. A retry pass therefore only records the failures of its own
		// packages.
		downloadFailedList = new ArrayList<VodPackage>();
		for (final VodPackage vodPackage : packages) {

			log.debug("Loading vods: " + vodPackage.id + " (" + vodPackage.name + ")");
			loadVodToDataStore(vodPackage.id, new ISuccessIndicationCallback() {
				@Override
				public void completed(boolean succeeded) {
					log.debug("Vods for " + vodPackage.id + " completed with" + (succeeded ? "" : "out") + " success!");
					log.verbose(String.valueOf(todo) + " packages left to load");
					if (!succeeded) {
						downloadFailedList.add(vodPackage);
					} else {
						// Only successful packages are marked cached, so the next loadAll
						// downloads again any package that still failed.
						cache.addVodPackageToCache(vodPackage);
					}

					if (todo.decrementAndGet() < 1) {
						if (downloadFailedList.size() > 0 && retryCount < maxRetryCount) {
							log.error("Vod loading did not succeed");
							int retryNumber = retryCount + 1;
							FetchTvAppBase.getInstance().getAccountManager().notifyOfRetryDownloadingData(retryNumber);
							// The array must be built before the recursive call, because that call
							// replaces downloadFailedList with an empty list.
							VodPackage[] downloadFailedArray = downloadFailedList.toArray(new VodPackage[downloadFailedList.size()]);
							
							todo.set(downloadFailedArray.length);
							parallelizePackagesDownload(allComplete, downloadFailedArray, retryNumber);
						}
						else{
							log.verbose("Vod loading succeeded - saving date");
							allSuccess = downloadFailedList.size()==0;
							// Runs once at the end, after all passes, to update parent titles from
							// their child titles. This happens whether or not every package
							// succeeded.
							datastoreManager.updateParentVodWhithChildInfo();
							PerformanceManager.stop("load VOD");
							allComplete.completed(allSuccess);
						}
					}
					else{
						int remaining = todo.get();
						log.verbose(remaining + " vod package" + (remaining == 1 ? StringUtil.EMPTY_STRING : "s") + " remaining to download");
					}
				}
			}, genres);
		}
	}

	/**
	 * One-at-a-time alternative to parallelizePackagesDownload. Each completion advances the
	 * shared index and recurses, and the index equal to the array length ends the walk with the
	 * accumulated allSuccess. Failed packages are not retried here.
	 */
	protected void serializedPackagesDownload(final ISuccessIndicationCallback allComplete, final VodPackage[] packages) {
		if (serializedPackagesDownloadCurrentItemIndex == packages.length) {
			allComplete.completed(allSuccess);
			log.debug("all packages fetched");
		} else {
			final VodPackage vodPackage = packages[serializedPackagesDownloadCurrentItemIndex];
			Genre[] genres = datastoreManager.getAllGenres();
			loadVodToDataStore(vodPackage.id, new ISuccessIndicationCallback() {
				@Override
				public void completed(boolean succeeded) {
					log.debug("Package " + vodPackage.id + " completed with" + (succeeded ? "" : "out success!"));
					log.verbose(todo.get() - ++serializedPackagesDownloadCurrentItemIndex + " left to download");
					if (!succeeded)
						allSuccess = false;
					serializedPackagesDownload(allComplete, packages);
				}
			}, genres);
		}
	}

	/**
	 * Loads one package: first its price list into priceLookup, then its titles, attaching each
	 * title's price while batching inserts. completionCallback gets true only if neither request
	 * nor parse reported an error. An HTTP error on the title request still calls it, with false.
	 */
	private void loadVodToDataStore(final long packageId, final ISuccessIndicationCallback completionCallback, final Genre[] genres) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("package_id", String.valueOf(packageId)));
		// Requests up to 99999 entries, so a package is read in one response rather than paged.
		values.add(new BasicNameValuePair("count", "99999"));

		final HashMap<Integer, VideoOnDemandPrice> priceLookup = new HashMap<Integer, VideoOnDemandPrice>();
		final VodLoadingErrors errors = new VodLoadingErrors();
		// The price request goes through streamHttpGetSynchronously before the title request is
		// made, and title parsing relies on priceLookup already holding this package's prices.
		http.streamHttpGetSynchronously("GetVODPackagePriceList", values, new StreamingProcessor() {

			public void processStream(InputStream in) {
				VodResponseParser parser = new VodResponseParser();
				parser.parsePrices(in, new IVodHandler() {

					public void vodTitleCreated(VideoOnDemand vod) {
					};

					public void providerCreated(VodProvider provider) {
					};

					public void loginStatusReceived(String loginStatus) {
					};

					public void vodPlanCreated(VodPlan vodPlan) {
					};

					public void vodPackageMappingCreated(VodPackage mapping) {
					};

					public void genreGroupingCreated(GenreGrouping genre) {
					};

					public void featuredCreated(FeaturedItem feature) {
					};

					public void VodPackageCreated(VodPackage vodPackage) {
					};

					public void priceCreated(VideoOnDemandPrice price) {
						priceLookup.put(price.titleId, price);
					};

					public void error(String errorMsg) {
						log.error("Error parsing GetVODPackagePriceList response: " + errorMsg);
						errors.registerPriceError();
					};

					public void onComplete() {
					};
				});
			}

			@Override
			public void onError(ErrorType type, String msg) {
				log.error("Error loading price list: "+msg);
				errors.registerPriceError();
			}
		});

		// language_code is added only after the price request, so only the title request carries
		// it.
		values.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));
		http.streamHttpGet("GetVODPackageTitleList", values, new StreamingProcessor() {

			public void processStream(InputStream in) {
				final ArrayList<VideoOnDemand> vodBuffer = new ArrayList<VideoOnDemand>();
				vodBuffer.ensureCapacity(VOD_BATCH_INSERT_COUNT);

				VodResponseParser parser = new VodResponseParser();
				parser.parseVODPackageTitleList(in, new IVodHandler() {
					int vodCount = 0;

					@Override
					public void providerCreated(VodProvider provider) {
					}

					@Override
					public void loginStatusReceived(String loginStatus) {
					}

					@Override
					public void genreGroupingCreated(GenreGrouping genre) {
					}

					@Override
					public void featuredCreated(FeaturedItem feature) {
					}

					@Override
					public void vodPlanCreated(final VodPlan vodPlan) {
					}

					@Override
					public void vodPackageMappingCreated(VodPackage mapping) {
					}

					@Override
					public void VodPackageCreated(VodPackage vodPackage) {
					}

					@Override
					public void priceCreated(VideoOnDemandPrice price) {
					}

					@Override
					public void vodTitleCreated(VideoOnDemand vod) {
						// Prices are keyed by title id. Each price is removed once used, and a
						// title without a price entry is stored without one.
						if (priceLookup.containsKey(vod.id)) {
							VideoOnDemandPrice price = priceLookup.remove(vod.id);
							vod.setPrice(price);
						}
						vodBuffer.add(vod);
						++vodCount;
						// Inserts each full batch of 200. For example, 450 titles give inserts of
						// 200 and 200 during parsing, then 50 in onComplete.
						if (vodBuffer.size() == VOD_BATCH_INSERT_COUNT) {
							log.debug("Batch count received - inserting " + vodBuffer.size() + " vods into the database");
							addVodsToDatabase();
						}
					}

					private void addVodsToDatabase() {
						VideoOnDemand[] vodArray = new VideoOnDemand[vodBuffer.size()];
						vodBuffer.toArray(vodArray);
						datastoreManager.addVideosOnDemand(vodArray);
						vodBuffer.clear();
					}

					@Override
					public void error(String errorMsg) {
						log.error("Error parsing GetVODPackageTitleList response: " + errorMsg);
						errors.registerVodError();
					}

					@Override
					public void onComplete() {
						log.debug("Vod parsing complete - inserting remaining " + vodBuffer.size() + " vods into the database");
						// Flushes the partial last batch. With an empty buffer this still calls
						// addVideosOnDemand, with an empty array.
						addVodsToDatabase();
						log.info("Package " + packageId + ", VOD TOTAL: " + vodCount + " vods");
						completionCallback.completed(!errors.parsingHadErrors());
					}

				}, genres);

			}

			@Override
			public void onError(ErrorType type, String msg) {
				log.error("Error loading vods");
				errors.registerVodError();
				// Because a title error was just registered, this always reports false, and the
				// package goes into the failed list for a retry.
				completionCallback.completed(!errors.parsingHadErrors());
			}
		});
	}

	@Override
	public VideoOnDemand[] getAllVods() {
		return datastoreManager.getAllVideosOnDemand();
	}

	@Override
	public VideoOnDemand[] getPurchasedMovies() {
		// One lookup per entitlement, with the genre list but without children, in the entitlement
		// order.
		Entitlement[] entitlements = this.entitlementsManager.getAllEntitlements();
		List<VideoOnDemand> purchasedMovies = new ArrayList<VideoOnDemand>();
		for (Entitlement entitlement : entitlements) {
			purchasedMovies.add(datastoreManager.getVideoOnDemandById(entitlement.titleId, true, false));
		}
		return purchasedMovies.toArray(new VideoOnDemand[0]);
	}

	@Override
	public VodPlan[] getTelevisionPlans() {
		return datastoreManager.getTelevisionPlans();
	}

	@Override
	public VodPackageMapping getMappingById(int mappingId) {
		return datastoreManager.getMappingById(mappingId);
	}

	@Override
	public VodPackageMapping getVodMappingForTvShow(VideoOnDemand vodItem) {
		return datastoreManager.getVodMappingForTvShow(vodItem);
	}

	public VodPackage getPackageForTvShow(VideoOnDemand vodItem) {
		return datastoreManager.getPackageForTvShow(vodItem);
	}

	@Override
	public VideoOnDemand[] getTelevisionShowsByMapping(int mappingId, boolean countNumOfEpisodes) {
		return datastoreManager.getTelevisionShowsByMapping(mappingId, countNumOfEpisodes);
	}

	@Override
	public int getNumberOfItems(VodPackageMapping mapping, int type) {
		return datastoreManager.getNumberOfItems(mapping, type);
	}

	@Override
	public VideoOnDemand[] getEpisodesByShowId(int showId, boolean retrieveSynopsis) {
		return datastoreManager.getEpisodesByShowId(showId, retrieveSynopsis);
	}

	@Override
	public VideoOnDemand getVideoOnDemandById(int vodItemId, boolean includeChildren) {
		return datastoreManager.getVideoOnDemandById(vodItemId, true, includeChildren);
	}

	@Override
	public VideoOnDemand getVideoOnDemandByIdNoGenreList(int vodItemId) {
		return datastoreManager.getVideoOnDemandById(vodItemId, false, false);
	}

	@Override
	public VideoOnDemand[] getRentals() {
		return datastoreManager.getRentals();
	}

	@Override
	public boolean isIncludedInSubscription(int packageId, double itemPrice) {
		if (packageId == 1 || itemPrice < .02)// < 2 cents
			return true;
		return false;
	}

	@Override
	public VideoOnDemand[] getMovieBox() {
		return getFreeMoviesAndByProviderId(Constants.MOVIEBOX_PROVIDER_ID);
	}

	@Override
	public VideoOnDemand[] getMoviesByGenreGroupingId(int genreGroupingId) {
		return datastoreManager.getMoviesByGenreGroupingId(genreGroupingId);
	}

	@Override
	public VideoOnDemand[] getMoviesByProviderId(int providerId) {
		return datastoreManager.getMoviesByProviderId(providerId);
	}

	@Override
	public VideoOnDemand[] getFreeMoviesAndByProviderId(int providerId) {
		return datastoreManager.getFreeMoviesAndByProviderId(providerId);
	}

	@Override
	public VideoOnDemand[] getVideosByPartialTitle(String partialTitle, int videoType) {
		return datastoreManager.getVideosByPartialTitle(partialTitle, videoType);
	}

	@Override
	public GenreGrouping[] getGenres() {
		return datastoreManager.getAllGenreGroupings();
	}

	@Override
	public VodProvider[] getMovieProviders() {
		return datastoreManager.getMovieProviders();
	}

	@Override
	public void onPairFail() {
	}

	/**
	 * Pairing clears the stored plans and genre groupings, so the next loadAll refills them for
	 * the paired account.
	 */
	@Override
	public void onPairSuccess() {
		datastoreManager.clearAllPlans();
		datastoreManager.clearGenreGroupings();
	}

	@Override
	public void onUnpair() {
		// Unpairing also drops recordings and series links, besides the data cleared on pairing.
		datastoreManager.clearAllRecordings();
		datastoreManager.clearAllSeriesLink();
		datastoreManager.clearAllPlans();
		datastoreManager.clearGenreGroupings();
	}

	@Override
	public void onStbDataReceived() {
	}

	@Override
	public boolean startPlayback(long entityId, Integer parentId) {
		try {
			JSONObject commandJson = new JSONObject();
			commandJson.put("type", "PLAY_ASSET");
			JSONObject asset = new JSONObject();
			asset.put("id", entityId);
			asset.put("type", "VOD");
			// parentId is sent only when it is non-null and positive. A null or 0 parent leaves
			// the field out.
			if (parentId != null && parentId > 0) {
				asset.put("parentId", parentId);
			}
			commandJson.put("asset", asset);
			this.communicationManager.sendMessage(commandJson);
			return true;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return false;
	}

	@Override
	public void pausePlayback() {
		JSONObject commandJson = new JSONObject();
		try {
			commandJson.put("type", "PAUSE");
			// isRecording is always false here, marking the command as being about VOD playback.
			commandJson.put("isRecording", false);
			this.communicationManager.sendMessage(commandJson);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void resumePlayback() {
		JSONObject commandJson = new JSONObject();
		try {
			commandJson.put("type", "UNPAUSE");
			commandJson.put("isRecording", false);
			this.communicationManager.sendMessage(commandJson);
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public VodProvider getMovieProviderById(int providerId) {
		return datastoreManager.getProviderById(providerId);
	}

	@Override
	public int getTotalMoviesByProviderId(int providerId) {
		return datastoreManager.getTotalMoviesByProviderId(providerId);
	}

	@Override
	public VideoOnDemand[] getRelatedVodItems(VideoOnDemand movie, int maxItems) {
		return datastoreManager.getRelatedVideosOnDemand(movie, maxItems);
	}

	@Override
	public boolean hasVideoBeenDownloaded(VideoOnDemand movie) {
		// Linear scan of the configured downloaded title ids, comparing each with the title's id.
		for (long titleId : configManager.getDownloadedTitleIds()) {
			if (titleId == movie.id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public VodPlan[] getVodPlansForPackageId(int vodPackageId) {
		return datastoreManager.getVodPlansForPackageId(vodPackageId);
	}

	@Override
	public void requestExternalDataForVideoOnDemand(int titleId) {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("client", "json"));
		values.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));
		values.add(new BasicNameValuePair("vod_title_id", String.valueOf(titleId)));

		http.doHttpGet("GetExternalVODData", values, new IHttpResponseHandler() {

			@Override
			public void processResponse(boolean succeeded, JSONObject responseValues) {
				RottenTomatoMovieReview review = null;
				try {
					review = tomatoReviewParser.parse(responseValues.getJSONObject("response"));
				} catch (JSONException e) {
					e.printStackTrace();
					log.warning("JSON object was: " + responseValues);
				}
				if (review != null) {
					final RottenTomatoMovieReview rev = review;
					listeners.notifyAll(new INotificable<IVideoOnDemandManagerListener>() {
						public void notifyListener(IVideoOnDemandManagerListener listener) {
							listener.onRottenTomatoReviewReceived(rev);
						}
					});
				}
			}
		});

	}

	@Override
	public void purchaseVideoOnDemand(final VideoOnDemand videoToPurchase, String pin) {
		// The PIN must match the parental PIN from the config manager. A mismatch notifies
		// purchaseWrongPin without any request.
		if (pin.equals(configManager.getParentalPin())) {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("price_id", String.valueOf(videoToPurchase.priceListId)));
			values.add(new BasicNameValuePair("client", "json"));
			values.add(new BasicNameValuePair("language_code", AppConfigEntity.languageCode));
			// Buys the entitlement by its price list id, with download_only set to 1.
			values.add(new BasicNameValuePair("download_only", "1"));

			http.doHttpPost("PurchaseVODEntitlement", values, new IHttpResponseHandler() {

				@Override
				public void processResponse(boolean succeeded, JSONObject responseValues) {
					// success stays false unless the request succeeded, the status is "SUCCESS"
					// and processSuccessfulPurchase finished. Any other outcome, including a
					// JSONException partway through, notifies purchaseFailed.
					boolean success = false;
					try {
						if (succeeded) {
							JSONObject response = responseValues.getJSONObject("response");
							String resultStatus = response.getString("status");
							if (resultStatus.equals("SUCCESS")) {
								processSuccessfulPurchase(videoToPurchase);
								success = true;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (!success) {
						listeners.notifyAll(new INotificable<IVideoOnDemandManagerListener>() {

							@Override
							public void notifyListener(IVideoOnDemandManagerListener listener) {
								listener.purchaseFailed();
							}
						});
					}
				}

				// Requests an entitlement refresh, tells the connected device about the purchase,
				// then notifies purchaseSucceeded.
				private void processSuccessfulPurchase(final VideoOnDemand videoToPurchase) throws JSONException {
					entitlementsManager.requestEntitlementsRefresh();
					JSONObject commandJson = new JSONObject();
					commandJson.put("type", "VOD_PURCHASE");
					commandJson.put("vodTitleId", String.valueOf(videoToPurchase.id));
					// For a child title the parent becomes vodTitleId and the child goes in
					// vodChildTitleId. For example, id 42 with parent 7 sends "7" and "42".
					if (videoToPurchase.parentId > 0) {
						commandJson.put("vodTitleId", String.valueOf(videoToPurchase.parentId));
						commandJson.put("vodChildTitleId", String.valueOf(videoToPurchase.id));
					}
					communicationManager.sendMessage(commandJson);
					listeners.notifyAll(new INotificable<IVideoOnDemandManagerListener>() {
						public void notifyListener(IVideoOnDemandManagerListener listener) {
							listener.purchaseSucceeded();
						}
					});
				}
			});
		} else {
			listeners.notifyAll(new INotificable<IVideoOnDemandManagerListener>() {
				public void notifyListener(IVideoOnDemandManagerListener listener) {
					listener.purchaseWrongPin();
				}
			});
		}

	}

	@Override
	public void onEulaReceived(String eulaUrl) {
	}

	@Override
	public boolean addListener(IVideoOnDemandManagerListener listenerToAdd) {
		return listeners.addListener(listenerToAdd);
	}

	@Override
	public boolean removeListener(IVideoOnDemandManagerListener listenerToRemove) {
		return listeners.removeListener(listenerToRemove);
	}

	@Override
	public VideoOnDemand[] getAllVodsByType(int type) {
		return datastoreManager.getAllVideosOnDemandByType(type);
	}

	@Override
	public int getNumberOfVodsByType(int type) {
		return datastoreManager.getNumberOfVodsByType(type);
	}

	/**
	 * Per-package error flags shared by the price and title callbacks of one loadVodToDataStore
	 * call. A price error thus also marks the package as failed.
	 */
	private class VodLoadingErrors {
		
		boolean pricesHadErrors = false;
		boolean vodsHadErrors = false;
		
		public boolean parsingHadErrors(){
			return pricesHadErrors || vodsHadErrors;
		}
		
		public void registerPriceError(){
			pricesHadErrors=true;
		}
		
		public void registerVodError(){
			vodsHadErrors=true;
		}
	}
}
