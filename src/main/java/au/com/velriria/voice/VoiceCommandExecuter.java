/*
 * Turns already parsed voice commands into callbacks on a listener. It picks one command and sends
 * playback actions straight through as playback requests. For play requests it fuzzy-matches the
 * spoken content against movie rentals, recordings or channels. The managers fill those lists on
 * first use, and they stay cached in fields for the life of the executer. Each search scores every
 * item by text distance, sorts, keeps the tied best scores that fall within the threshold, and
 * then reports one pick, a set of partial matches, or the first few items as a fallback.
 * setListener must be called before executeCommands for any callback to fire.
 */
package au.com.velriria.voice;

import au.com.valvaza.Logger;
import au.com.valvaza.StringUtil;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.tvPrograms.IChannelManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManager;
import au.com.valvaza.components.managers.vod.IVideoOnDemandManager;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.VideoOnDemand;

import java.util.ArrayList;
import java.util.Arrays;

public class VoiceCommandExecuter {

	public final Logger log = Logger.VoiceCommandExecuter;

	private TextComparison textComparison = new TextComparison();
	/**
	 * Receives every outcome; while it is null, searches and playback requests are skipped without
	 * any callback.
	 */
	private IVoiceExecuterListener listener = null;

	IVideoOnDemandManager vodManager = null;
	IRecordingsManager recordingsManager = null;
	ITvProgramManager tvProgramManager = null;
	IChannelManager channelManager = null;

	/**
	 * These lists are filled on first use by the ensure methods and never reloaded, so this
	 * instance does not see later changes in the managers.
	 */
	private VideoOnDemand[] movies = null;
	private Recording[] recordings = null;
	private Channel[] channels = null;

	// how much distance is still good enough
	private static final int DISTANCE_THRESHOLD = 2;

	// items to return when not enough good enough items are found
	private static final int DEFAULT_ITEM_COUNT = 5;

	public VoiceCommandExecuter(IVideoOnDemandManager vodManager, IRecordingsManager recordingsManager, ITvProgramManager tvProgramManager, IChannelManager channelManager) {
		this.vodManager = vodManager;
		this.recordingsManager = recordingsManager;
		this.tvProgramManager = tvProgramManager;
		this.channelManager = channelManager;
	}

	public void setListener(IVoiceExecuterListener listener) {
		this.listener = listener;
	}

	/**
	 * Expects at least one command, since the fallback reads commands[0]; e.g. actions [Unknown,
	 * Pause, Play] run Pause, and if every action is Unknown the first command is taken and only a
	 * warning is logged.
	 */
	public void executeCommands(VoiceCommand[] commands) {

		VoiceCommand command = null;
		for (int i = 0; i < commands.length; i++) {
			// pick the first command that has a recognized action
			if (commands[i].action != Action.Unknown) {
				command = commands[i];
				break;
			}
		}

		// if nothing was found, use the first command
		if (command == null)
			command = commands[0];

		if (command.action == Action.Play)
			this.executePlayAction(command);
		else if (command.action == Action.Down)
			this.executeDownAction(command);
		else if (command.action == Action.FastForward)
			this.executeFastForwardAction(command);
		else if (command.action == Action.Pause)
			this.executePauseAction(command);
		else if (command.action == Action.Record)
			this.executeRecordAction(command);
		else if (command.action == Action.Rewind)
			this.executeRewindAction(command);
		else if (command.action == Action.SeriesLink)
			this.executeSeriesLinkAction(command);
		else if (command.action == Action.Unknown)
			this.log.warning("Trying to execute command with 'unknown' action");
		else
			this.log.error("Unknown command action: " + command.action);

	}

	private void executeDownAction(VoiceCommand command) {
		this.log.verbose("executing down action");
		this.executePlaybackCommand(PlaybackCommand.Down);
	}

	private void executeFastForwardAction(VoiceCommand command) {
		this.log.verbose("executing fast forward action");
		this.executePlaybackCommand(PlaybackCommand.FastForward);
	}

	private void executePauseAction(VoiceCommand command) {
		this.log.verbose("executing pause action");
		this.executePlaybackCommand(PlaybackCommand.Pause);
	}

	private void executeRewindAction(VoiceCommand command) {
		this.log.verbose("executing rewind action");
		this.executePlaybackCommand(PlaybackCommand.Rewind);
	}

	/**
	 * Every non-content playback action ends here, and the listener receives only the enum value.
	 */
	private void executePlaybackCommand(PlaybackCommand cmd) {
		if (this.listener != null)
			this.listener.playbackCommandRequested(cmd);
	}

	/**
	 * A known content type searches only that type; the Unknown type either resumes current
	 * playback when no content was spoken or searches every source.
	 */
	private void executePlayAction(VoiceCommand command) {
		this.log.verbose("executing play action");

		if (command.contentType == ContentType.Movie) {
			// Loading has to come first because the search reads this.movies directly.
			this.ensureMoviesAreLoaded();
			this.searchForMovies(command, this.listener);
		} else if (command.contentType == ContentType.RecordedContent) {
			this.ensureRecordedContentIsLoaded();
			this.searchForRecordedContent(command, this.listener);
		} else if (command.contentType == ContentType.TvChannel) {
			this.ensureChannelsAreLoaded();
			this.searchForChannels(command, this.listener);
		} else if (command.contentType == ContentType.Unknown) {
			// Check if we have a content parameter,
			if (StringUtil.isNullOrEmpty(command.content))
				// no content was specified, we play the current content
				this.executePlaybackCommand(PlaybackCommand.Play);
			else {
				// search everything for specified term
				this.ensureAllContentIsLoaded();
				// This search runs all three per-type searches, so all three lists must be loaded
				// beforehand.
				this.searchForUnknownContent(command);
			}

		}
	}

	private void ensureMoviesAreLoaded() {
		if (this.movies == null) {
			this.log.debug("Loading movies");
			this.movies = this.vodManager.getRentals();
		}
	}

	private void ensureRecordedContentIsLoaded() {
		if (this.recordings == null) {
			this.log.debug("Loading Recorded content");
			this.recordings = this.recordingsManager.getRecordingList();
		}
	}

	private void ensureChannelsAreLoaded() {
		if (this.channels == null) {
			this.log.debug("Loading channels");
			this.channels = this.channelManager.getChannels();
		}
	}

	private void ensureAllContentIsLoaded() {
		this.ensureMoviesAreLoaded();
		this.ensureRecordedContentIsLoaded();
		this.ensureChannelsAreLoaded();

	}

	/**
	 * The listener is a parameter rather than the field so that the mixed search can capture
	 * results instead of sending them to the real listener.
	 */
	private void searchForMovies(VoiceCommand command, IVoiceExecuterListener listener) {

		if (listener != null) {
			String query = command.content;
			this.log.info("Searching movies for '" + query + "'");

			// for each item we generate a similarity measure
			MatchedVod[] weighted = new MatchedVod[this.movies.length];
			for (int i = 0; i < this.movies.length; i++) {
				weighted[i] = new MatchedVod();
				weighted[i].VOD = this.movies[i];
				// Titles lose their punctuation before comparison; the query is passed as given.
				weighted[i].distance = this.textComparison.calculateSimilarity(query, this.normaliseText(this.movies[i].title));
			}

			// sort by match distance
			Arrays.sort(weighted);

			// retain the best values
			ArrayList<MatchedVod> vods = new ArrayList<>();
			// After sorting, dist holds the first item's distance; an empty list leaves it 0 and
			// the loop never runs.
			int dist = weighted.length > 0 ? weighted[0].distance : 0;
			for (int idx = 0; idx < weighted.length; idx++) {
				// keep iterating over the best match (by distance)
				if (weighted[idx].distance != dist)
					break;
				// Only items tied with the first distance are considered, and they are kept only
				// when that distance is within DISTANCE_THRESHOLD; e.g. distances [1, 1, 3] keep
				// two, [0, 2] keep one, [3, 3] keep none.
				if (weighted[idx].distance <= DISTANCE_THRESHOLD)
					vods.add(weighted[idx]);
			}
			// A single kept item is treated as the intended movie and requested directly; several
			// go back as choices.
			if (vods.size() == 1) {
				VideoOnDemand vod = vods.get(0).VOD;
				listener.vodRequested(vod);
			} else if (vods.size() > 0)
				listener.partialVodMatchesGenerated(vods.toArray(new MatchedVod[vods.size()]));
			else {
				// return the default items
				int count = Math.min(DEFAULT_ITEM_COUNT, weighted.length);
				// This fallback applies when even the best distance is over the threshold: up to
				// five sorted items, e.g. 12 movies give 5, 3 give 3, and none give an empty
				// array.
				MatchedVod[] returnVals = new MatchedVod[count];
				for (int i = 0; i < count; i++)
					returnVals[i] = weighted[i];
				listener.partialVodMatchesGenerated(returnVals);
			}
		}
	}

	/**
	 * Same ranking and outcomes as the movie search, applied to recordings and reported through
	 * the recording callbacks.
	 */
	private void searchForRecordedContent(VoiceCommand command, IVoiceExecuterListener listener) {
		if (listener != null) {
			String query = command.content;
			this.log.info("Searching recordings for '" + query + "'");

			// for each item we generate a similarity measure
			MatchedRecording[] weighted = new MatchedRecording[this.recordings.length];
			for (int i = 0; i < this.recordings.length; i++) {
				weighted[i] = new MatchedRecording();
				weighted[i].recording = this.recordings[i];
				weighted[i].distance = this.textComparison.calculateSimilarity(query, this.normaliseText(this.recordings[i].title));
			}

			// sort by match distance
			Arrays.sort(weighted);

			// retain the best values
			ArrayList<MatchedRecording> recordings = new ArrayList<>();
			// Same tie-and-threshold rule as the movie search: only the block tied with the first
			// distance, and only if that distance is 2 or less.
			int dist = weighted.length > 0 ? weighted[0].distance : 0;
			for (int idx = 0; idx < weighted.length; idx++) {
				// keep iterating over the best match (by distance)
				if (weighted[idx].distance != dist)
					break;
				if (weighted[idx].distance <= DISTANCE_THRESHOLD)
					recordings.add(weighted[idx]);
			}
			if (recordings.size() == 1) {
				Recording recording = recordings.get(0).recording;
				listener.recordingRequested(recording);
			} else if (recordings.size() > 0)
				listener.partialRecordingMatchesGenerated(recordings.toArray(new MatchedRecording[recordings.size()]));
			else {
				// return default items
				int count = Math.min(DEFAULT_ITEM_COUNT, weighted.length);
				// Fallback of up to five sorted recordings when no recording is within the
				// threshold.
				MatchedRecording[] returnVals = new MatchedRecording[count];
				for (int i = 0; i < count; i++)
					returnVals[i] = weighted[i];
				listener.partialRecordingMatchesGenerated(returnVals);
			}
		}
	}

	/**
	 * Same ranking as the movie search, but a channel can match by name or by number.
	 */
	private void searchForChannels(VoiceCommand command, IVoiceExecuterListener listener) {

		if (listener != null) {
			String query = command.content;
			this.log.info("Searching channels for '" + query + "'");

			// for each item we generate a similarity measure
			MatchedChannel[] weighted = new MatchedChannel[this.channels.length];
			for (int i = 0; i < this.channels.length; i++) {
				weighted[i] = new MatchedChannel();
				// Each channel keeps the better of two scores, one for its cleaned name and one
				// for its number as text, so a spoken number can match when the name does not;
				// e.g. name distance 6 and number distance 0 store 0.
				weighted[i].channel = this.channels[i];

				// first we try to match by name
				int nameDistance = this.textComparison.calculateSimilarity(query, this.normaliseText(this.channels[i].name));
				// then we try to match by number
				int numberDistance = this.textComparison.calculateSimilarity(query, String.valueOf(this.channels[i].number));
				// we store the lower of the two
				weighted[i].distance = Math.min(nameDistance, numberDistance);
			}

			// sort by match distance
			Arrays.sort(weighted);

			// retain the best values
			ArrayList<MatchedChannel> channels = new ArrayList<>();
			int dist = weighted.length > 0 ? weighted[0].distance : 0;
			for (int idx = 0; idx < weighted.length; idx++) {
				// keep iterating over the best match (by distance)
				if (weighted[idx].distance != dist)
					break;
				if (weighted[idx].distance <= DISTANCE_THRESHOLD)
					channels.add(weighted[idx]);
			}
			if (channels.size() == 1) {
				Channel channel = channels.get(0).channel;
				listener.channelRequested(channel);
			} else if (channels.size() > 0)
				listener.partialChannelMatchesGenerated(channels.toArray(new MatchedChannel[channels.size()]));
			else {
				// return default items
				int count = Math.min(DEFAULT_ITEM_COUNT, weighted.length);
				// Fallback of up to five sorted channels when no channel is within the threshold.
				MatchedChannel[] returnVals = new MatchedChannel[count];
				for (int i = 0; i < count; i++)
					returnVals[i] = weighted[i];
				listener.partialChannelMatchesGenerated(returnVals);
			}
		}
	}

	/**
	 * Keeps only letters, digits and whitespace without changing case or spacing, e.g. "Movie:
	 * Part 2!" becomes "Movie Part 2".
	 */
	private String normaliseText(String originalText) {
		StringBuilder stringBuilder = new StringBuilder();
		int textLength = originalText.length();
		for (int i = 0; i < textLength; i++) {
			char character = originalText.charAt(i);
			if (Character.isLetterOrDigit(character) || Character.isWhitespace(character))
				stringBuilder.append(character);
		}
		return stringBuilder.toString();
	}

	/**
	 * Pools the outputs of the three searches into one list, then ranks the pool again with the
	 * same tie-and-threshold rule and reports through the mixed-match callback.
	 */
	private void searchForUnknownContent(VoiceCommand command) {
		if (this.listener != null) {
			// Temporary list
			final ArrayList<MatchedResult> results = new ArrayList<>();

			// Aggregating listener collecting the results of all searches
			IVoiceExecuterListener aggregatorListener = new IVoiceExecuterListener() {
				@Override
				public void vodRequested(VideoOnDemand vod) {
					// A direct pick from a sub-search goes into the pool with distance 0, so it
					// competes with partial matches at the best possible score.
					MatchedVod matchedVod = new MatchedVod();
					matchedVod.VOD = vod;
					matchedVod.distance = 0;
					results.add(matchedVod);
				}

				@Override
				public void recordingRequested(Recording recording) {
					MatchedRecording matchedRecording = new MatchedRecording();
					matchedRecording.recording = recording;
					matchedRecording.distance = 0;
					results.add(matchedRecording);
				}

				@Override
				public void playbackCommandRequested(PlaybackCommand cmd) {
					// Playback requests skip the pool and go straight to the real listener.
					VoiceCommandExecuter.this.listener.playbackCommandRequested(cmd);
				}

				@Override
				public void partialVodMatchesGenerated(MatchedVod[] vods) {
					// Fallback items are pooled as well; they were over the threshold already, so
					// they can only come back through the final fallback.
					for (int i = 0; i < vods.length; i++)
						results.add(vods[i]);
				}

				@Override
				public void partialRecordingMatchesGenerated(MatchedRecording[] recordings) {
					for (int i = 0; i < recordings.length; i++)
						results.add(recordings[i]);
				}

				@Override
				public void partialMixedMatchesGenerated(MatchedResult[] results) {
					// we really shouldn't get here

				}

				@Override
				public void partialChannelMatchesGenerated(MatchedChannel[] channels) {
					for (int i = 0; i < channels.length; i++)
						results.add(channels[i]);
				}

				@Override
				public void channelRequested(Channel channel) {
					MatchedChannel matchedChannel = new MatchedChannel();
					matchedChannel.channel = channel;
					matchedChannel.distance = 0;
					results.add(matchedChannel);
				}
			};

			// execute the searches and finalize the result
			this.searchForMovies(command, aggregatorListener);
			this.searchForRecordedContent(command, aggregatorListener);
			this.searchForChannels(command, aggregatorListener);

			// sort the combined results by match distance
			MatchedResult[] resultArray = results.toArray(new MatchedResult[results.size()]);
			Arrays.sort(resultArray);

			ArrayList<MatchedResult> returnResults = new ArrayList<>();
			// The pooled list gets the same rule as each single search: only the block tied with
			// the first distance, and only within DISTANCE_THRESHOLD.
			int dist = resultArray.length > 0 ? resultArray[0].distance : 0;
			for (int idx = 0; idx < resultArray.length; idx++) {
				if (resultArray[idx].distance != dist)
					break;
				if (resultArray[idx].distance <= DISTANCE_THRESHOLD)
					returnResults.add(resultArray[idx]);
			}

			// A single winner goes through the callback for its own type, not as a mixed match.
			if (returnResults.size() == 1) {
				MatchedResult result = returnResults.get(0);
				if (result instanceof MatchedVod)
					this.listener.vodRequested(((MatchedVod) result).VOD);
				else if (result instanceof MatchedChannel)
					this.listener.channelRequested(((MatchedChannel) result).channel);
				else if (result instanceof MatchedRecording)
					this.listener.recordingRequested(((MatchedRecording) result).recording);
			} else if (returnResults.size() > 0)
				this.listener.partialMixedMatchesGenerated(returnResults.toArray(new MatchedResult[returnResults.size()]));
			else {
				// return default items
				int count = Math.min(DEFAULT_ITEM_COUNT, resultArray.length);
				// Fallback over the pool, e.g. three sub-searches that each return 5 fallback
				// items pool 15, and the first 5 after sorting are sent.
				MatchedResult[] returnVals = new MatchedResult[count];
				for (int i = 0; i < count; i++)
					returnVals[i] = resultArray[i];
				this.listener.partialMixedMatchesGenerated(returnVals);
			}
		}
	}

	private void executeRecordAction(VoiceCommand command) {
		this.log.verbose("executing record action");
	}

	private void executeSeriesLinkAction(VoiceCommand command) {
		this.log.verbose("executing series link action");
	}

}
