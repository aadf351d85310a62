/*
 * Caches TV programs in two-hour periods that start on even hours, in front of a backend
 * ITvDataProvider. Each request is split into periods. A period missing from the LRU cache is
 * fetched from the backend, and its programs are passed to the caller while also being copied into
 * every cached period they overlap. A period already cached is replayed from memory. Cache keys
 * come from normaliseToPeriodStart, so every lookup must use dates aligned by it, and the cache
 * and the partial-period set are shared by all requests and backend callbacks.
 */
package au.com.valvaza.components.tvguide;

import au.com.valvaza.DeviceMeasurement;
import au.com.valvaza.Logger;
import au.com.valvaza.cache.LRUCache;
import au.com.valvaza.components.http.json.ITvProgramProducer;
import au.com.valvaza.components.managers.tvPrograms.IChannelManager;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.TvProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TvGuideDataCache implements ITvDataProvider {

	/**
	 * Length of one period in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000, which must agree with
	 * HOURS_PER_PERIOD.
	 */
	private static final int TICKS_PER_PERIOD = 2 * 60 * 60 * 1000;
	private static final int HOURS_PER_PERIOD = 2;
	
    private Logger log = Logger.TvGuideDataCache;
     
	/**
	 * Maps each period start to its programs; its capacity comes from the memory profile, so older
	 * periods are evicted once it is full.
	 */
	private LRUCache<Date,ProgramsByPeriod> periodLookup;
	/**
	 * Periods first fetched by the single-channel request; the channel-array request removes a
	 * period from here and fetches it again, since it was filled for one channel.
	 */
	private Set<Date> partialPeriods = new HashSet<Date>();
	/**
	 * Read once from the channel manager at construction and used by the overload that takes no
	 * channels.
	 */
	private Channel[] allChannels = null;
	
	private ITvDataProvider backendDataProvider;
	
	public TvGuideDataCache(ITvDataProvider backendDataProvider, IChannelManager channelManager, DeviceMeasurement memoryProfile) {
	    this.backendDataProvider = backendDataProvider;
	    allChannels = channelManager.getChannels();
	    int numberOfTimePeriodsToCache = 0;
	    
	    // 24, 12 or 6 periods cover 48, 24 or 12 hours of guide.
	    switch(memoryProfile) {
	    case Awesome:
	        numberOfTimePeriodsToCache = 24;
	        log.info("Creating awesome tv guide cache");
	        break;
	    case Mediocre:
	        numberOfTimePeriodsToCache = 12;
	        log.info("Creating mediocre tv guide cache");
	        break;
	    case Crap:
	        numberOfTimePeriodsToCache = 6;
            log.info("Creating crap tv guide cache");
	        break;
	    }
		periodLookup = new LRUCache<Date,ProgramsByPeriod>(numberOfTimePeriodsToCache);
	}

	@Override
	public void requestTvPrograms(Date startDate, Date endDate, ITvProgramProducer receiver) {
		requestTvPrograms(startDate, endDate, allChannels, receiver);
	}
	
	/**
	 * Walks the periods covering the range for one channel. A new period is cached empty and
	 * marked partial before the backend call, so a repeat request for the same range replays the
	 * cache even while the fetch is running. The receiver gets onComplete once per period, either
	 * from the backend callback or after a cached period is replayed.
	 */
	@Override
	public void requestTvPrograms(Date startDate, Date endDate, Channel channel, 
			final ITvProgramProducer receiver) {
		// rounds down startDate to the previous hour that is a multiple of HOURS_PER_PERIOD
		final Date start = normaliseToPeriodStart(startDate);
		// rounds UP endDate to the next hour that is a multiple of HOURS_PER_PERIOD (unchanged if already aligned)
		Date end = normaliseToPeriodEnd(endDate);
		
		Date currentPeriod = start;
		// The end is exclusive, so a 14:00 to 16:00 range visits only the 14:00 period.
		while (currentPeriod.getTime() < end.getTime()) {
			if (!periodLookup.containsKey(currentPeriod)) {
				final ProgramsByPeriod p = new ProgramsByPeriod(currentPeriod);
				periodLookup.put(currentPeriod, p);
				partialPeriods.add(currentPeriod);
				
				log.debug("Adding period to data cache: " + currentPeriod.toString());
				backendDataProvider.requestTvPrograms(currentPeriod, incrementToNextPeriod(currentPeriod), 
						channel, new ITvProgramProducer() {
					@Override
					public void onComplete() {
						receiver.onComplete();
					}

					@Override
					public void error(String errorMsg) {
						// remove the period from the lookup
						periodLookup.remove(p.timePeriodStart);
						log.error("Error receiving period '" + p.timePeriodStart.toString() + "': "  + errorMsg);
						receiver.error(errorMsg);
					}

					@Override
					public void onTvProgramCreated(TvProgram program) {
						receiver.onTvProgramCreated(program);
						// Adds the program to each cached period it overlaps, including the one
						// being loaded, so a program spanning two periods lands in both.
						addProgramToCache(program);
					}
				});
			} else {
				//period already in cache, reuse result
				log.debug("Found period in cache: " + currentPeriod);
				TvProgram[] programs = getProgramsForPeriod(currentPeriod);
				if (programs != null) {
					for (int i = 0; i < programs.length; i++) {
						receiver.onTvProgramCreated(programs[i]);
					}
					receiver.onComplete();
				}
			}
			
			currentPeriod = incrementToNextPeriod(currentPeriod);
		}
	}

    /**
     * Same walk as the single-channel overload, but for an array of channels; a period is fetched
     * when it is missing or was marked partial.
     */
    @Override
    public void requestTvPrograms(Date startDate, Date endDate, Channel[] channels, final ITvProgramProducer receiver) {
        // rounds down startDate to the previous hour that is a multiple of HOURS_PER_PERIOD
        final Date start = normaliseToPeriodStart(startDate);
        // rounds UP endDate to the next hour that is a multiple of HOURS_PER_PERIOD (unchanged if already aligned)
        Date end = normaliseToPeriodEnd(endDate);
        
        Date currentPeriod = start;
        while (currentPeriod.getTime() < end.getTime()) {
            // remove reports whether the period was marked and also clears the mark, since this
            // fetch covers all the given channels.
            boolean partial = partialPeriods.remove(currentPeriod);
            if (!periodLookup.containsKey(currentPeriod) || partial) {
                final ProgramsByPeriod p = new ProgramsByPeriod(currentPeriod);
                periodLookup.put(currentPeriod, p);
                
                log.debug("Adding period to data cache: " + currentPeriod.toString());
                backendDataProvider.requestTvPrograms(currentPeriod, incrementToNextPeriod(currentPeriod), 
                        channels, new ITvProgramProducer() {
                    @Override
                    public void onComplete() {
                        receiver.onComplete();
                    }

                    @Override
                    public void error(String errorMsg) {
                        // remove the period from the lookup
                        periodLookup.remove(p.timePeriodStart);
                        log.error("Error receiving period '" + p.timePeriodStart.toString() + "': "  + errorMsg);
                        receiver.error(errorMsg);
                    }

                    @Override
                    public void onTvProgramCreated(TvProgram program) {
                        receiver.onTvProgramCreated(program);
                        addProgramToCache(program);
                    }
                });
            } else {
                //period already in cache, reuse result
                log.debug("Found period in cache: " + currentPeriod);
                TvProgram[] programs = getProgramsForPeriod(currentPeriod);
                if (programs != null) {
                    for (int i = 0; i < programs.length; i++) {
                        receiver.onTvProgramCreated(programs[i]);
                    }
                    receiver.onComplete();
                }
            }
            
            currentPeriod = incrementToNextPeriod(currentPeriod);
        }
    }
	
	/**
	 * Returns the period starts now in the cache, oldest first, including periods whose fetch is
	 * still running.
	 */
	public Date[] getRequestedCachePeriods() {
		Set<Date> keys = periodLookup.keySet();
		Date[] dates = keys.toArray(new Date[keys.size()]);
		Arrays.sort(dates);
		return dates;
	}
	
	/**
	 * A period that was evicted or removed after an error gives an empty array rather than null.
	 */
	private TvProgram[] getProgramsForPeriod(Date currentPeriod) {
		ProgramsByPeriod periodCache = periodLookup.get(currentPeriod);
		return periodCache == null ? new TvProgram[]{} : periodCache.getPrograms();
	}

	private Date incrementToNextPeriod(Date d) {
		return new Date(d.getTime() + TICKS_PER_PERIOD);
	}
	
	/**
	 * Ensures all entries in the cache for a program's time period are updated with the program, if the
	 * entry exists.
	 */
	private void addProgramToCache(TvProgram program) {
		
		List<Date> periods = getPeriodsForTvProgram(program);

		for (int i = 0; i < periods.size(); i++) {
			Date timePeriodStart = periods.get(i);
			ProgramsByPeriod periodCache = periodLookup.get(timePeriodStart);
			if (periodCache != null) {
				periodCache.addProgram(program);
			}	
		}
	}

	/**
	 * Lists each period the program touches, from the one holding its start up to the last one
	 * starting before its end; for example, 13:30 to 16:10 gives 12:00, 14:00 and 16:00.
	 */
	private List<Date> getPeriodsForTvProgram(TvProgram tvProgram) {
		List<Date> periods = new ArrayList<Date>();
		
		Date currentPeriod = normaliseToPeriodStart(tvProgram.startTime);
		while (currentPeriod.getTime() < tvProgram.endTime.getTime()) {
			periods.add(currentPeriod);
			currentPeriod = incrementToNextPeriod(currentPeriod);
		}
		
		return periods;
	}
	
	/**
	 * Floors a date in the default time zone: 15:37:12.5 first becomes 15:00, then 15 % 2 = 1 hour
	 * is subtracted to give 14:00; any time in 14:xx also gives 14:00.
	 */
	public static Date normaliseToPeriodStart(Date startDate) {
		Calendar c = Calendar.getInstance();
		c.setTime(startDate);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		
		// align to period start
		c.add(Calendar.HOUR_OF_DAY, -(c.get(Calendar.HOUR_OF_DAY) % HOURS_PER_PERIOD));
		
		return c.getTime();
	}
	
	public static Date normaliseToPeriodEnd(Date endDate) {
		// rounds UP endDate to the next hour that is a multiple of HOURS_PER_PERIOD (unchanged if already aligned)
		Date end;
		// 16:00 exactly is already aligned and returned as a copy; 15:37 floors to 14:00 and
		// becomes 16:00.
		if (normaliseToPeriodStart(endDate).getTime() == endDate.getTime()) {
			end = new Date(endDate.getTime());
		} else {
			Date flooredDate = normaliseToPeriodStart(endDate);
			end = new Date(flooredDate.getTime() + TICKS_PER_PERIOD);
		}
		return end;
	}
}
