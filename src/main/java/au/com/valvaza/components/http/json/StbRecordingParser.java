/*
 * Reads set-top-box recording responses from a Jackson streaming parser and hands the results to
 * handler callbacks. The list methods (future recordings, series links, library) loop over a JSON
 * array and build one model object per element. They report each object, then call
 * onParsingComplete once the array closes. A failing element is logged, and
 * moveToNextObjectPosition is called so the loop can go on. Single-event methods read one object
 * field by field, default missing ids to -1 and call one handler method; recording objects come
 * from parseDetails, which also derives lead and lag times.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.Logger;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.SeriesLink;

import java.io.IOException;
import java.sql.Date;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class StbRecordingParser extends AbstractResponseParser
{
	private final Logger log = Logger.StbRecordingParser;

	/**
	 * Each nextToken in the loop condition lands on an element's opening brace, and parseDetails
	 * consumes the element through its closing one. A token error raised in the condition itself
	 * is outside the try and propagates to the caller.
	 */
	public void parseFutureRecordings(JsonParser jp, IFutureRecordingProducer creationHandler)
			throws JsonParseException, IOException
	{
		this.log.debug("Parsing future recordings");
		while (jp.nextToken() != JsonToken.END_ARRAY)
		{
			try
			{
				Recording detail = this.parseDetails(jp);
				creationHandler.futureRecordingParsed(detail);
			}
			catch (Exception ex)
			{
				this.log.exception("Future Recording Item - failed to parse", ex);
				this.moveToNextObjectPosition(jp);
			}
		}
		creationHandler.onParsingComplete();
	}
	
	public void parseSeriesLinkList(JsonParser jp, ISeriesLinkProducer creationHandler)
			throws JsonParseException, IOException
	{
		this.log.debug("Parsing series links");
		while(jp.nextToken() != JsonToken.END_ARRAY)
		{
			try
			{
				// The channel is created up front so the channel fields below can be filled in any
				// order.
				SeriesLink series = new SeriesLink();
				series.channel = new Channel();
				while(jp.nextToken() != JsonToken.END_OBJECT)
				{
					String fieldName = jp.getCurrentName();
					jp.nextToken();
					if(fieldName.equals("seriesLinkId"))
					{
						series.id = getString(jp);
					}
					else if(fieldName.equals("channelId"))
					{
						series.channel.id = getInt(jp);
					}
					else if(fieldName.equals("channelName"))
					{
						series.channel.name = getString(jp);
					}
					else if(fieldName.equals("channelNumber"))
					{
						series.channel.number = getInt(jp);
					}
					else if(fieldName.equals("name"))
					{
						series.title = getString(jp);
					}
					else if(fieldName.equals("leadTime"))
					{
						// Integer division truncates; for example, 90500 ms becomes 90 s.
						series.leadTimeInSeconds = getInt(jp) / 1000;// convert to seconds
					}
					else if(fieldName.equals("lagTime"))
					{
						series.lagTimeInSeconds = getInt(jp) / 1000;// convert to seconds
					}
					else if(fieldName.equals("priority"))
					{
						series.priority = getInt(jp);
					}
					else if(fieldName.equals("episodesToKeep"))
					{
						series.episodesToKeep = getInt(jp);
					}
					else if(fieldName.equals("genre"))
					{
						series.genre = getString(jp);
					}
					else if(fieldName.equals("isWidescreen"))
					{
						series.isWidescreen = getBoolean(jp);
					}
					else if(fieldName.equals("isClosedCaptioned"))
					{
						series.isCaptioned = getBoolean(jp);
					}
					else if(fieldName.equals("isSurroundSound"))
					{
						series.isSurround = getBoolean(jp);
					}
					else if(fieldName.equals("isHighDefinition"))
					{
						series.isHighDefinition = getBoolean(jp);
					}
					else if(fieldName.equals("failedToRecordPrograms"))
					{
						// The failed programs are not kept. Each array element is skipped by
						// advancing to its closing brace, which works only while those elements
						// contain no nested objects.
						while(jp.nextToken() != JsonToken.END_ARRAY)
						{
							while(jp.nextToken() != JsonToken.END_OBJECT);
						}
					}
					else if(fieldName.equals("prLevel"))
					{
						series.prLevel = getInt(jp);
					}
					else if(fieldName.equals("priorityUpArrow") || fieldName.equals("priorityDownArrow"))
					{
						// The value token was already consumed by the advance above, so continue
						// simply moves on to the next field.
						continue;
					}
					else
					{
						this.log.error("Unrecognised field: " + fieldName);
					}
				}
				creationHandler.seriesLinkParsed(series);
			}
			catch(Exception ex)
			{
				this.log.exception("Series Link Item - failed to parse", ex);
				this.moveToNextObjectPosition(jp);
			}
		}
		creationHandler.onParsingComplete();
	}

	public void parseLibraryList(JsonParser jp, ILibraryEntryProducer creationHandler)
			throws JsonParseException, IOException
	{
		this.log.debug("Parsing library list");
		while (jp.nextToken() != JsonToken.END_ARRAY)
		{
			try
			{
				Recording recording = this.parseDetails(jp);
				creationHandler.libraryEntryParsed(recording);
			}
			catch (Exception ex)
			{
				this.log.exception("Library List Item - failed to parse", ex);
				this.moveToNextObjectPosition(jp);
			}
		}
		creationHandler.onParsingComplete();
	}

	/**
	 * Reports -1 when the object carries no programId.
	 */
	public void parseRecordProgramStart(JsonParser jp, IStbRecordingHandler creationHandler)
			throws JsonParseException, IOException
	{
		this.log.debug("Parsing Record Program Start");
		long programId = -1;
		
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
			
			if (fieldName.equals("programId"))
			{
				programId = getLong(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}
		
		creationHandler.recordingStartParsed(programId);
	}
	
	public void parseRecordProgramDetails(JsonParser jp, IStbRecordingHandler creationHandler)
			throws JsonParseException, IOException
	{
		this.log.debug("Parsing Record Program Details");
		// The whole body is one recording read by parseDetails; unlike in the list methods, a
		// failure here propagates to the caller.
		Recording detail = this.parseDetails(jp);
		creationHandler.recordingDetailsParsed(detail);
	}
	
	public void parseRecordProgramCancel(JsonParser jp, IStbRecordingHandler creationHandler)
			throws JsonParseException, IOException
	{
		this.log.debug("Parsing Record Program Cancel");
		long recordingId = -1;
		
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
			
			if (fieldName.equals("recordingId"))
			{
				recordingId = getLong(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}
		
		creationHandler.recordingCancelParsed(recordingId);
	}
	
	/**
	 * The id passed on is read from the programId field, not from recordingId as in the cancel
	 * event.
	 */
	public void parseRecordProgramStop(JsonParser jp, IStbRecordingHandler creationHandler)
			throws JsonParseException, IOException
	{
		this.log.debug("Parsing Record Program Stopped");
		long recordingId = -1;
		
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
			
			if (fieldName.equals("programId"))
			{
				recordingId = getLong(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}
		
		creationHandler.recordingStopParsed(recordingId);
	}
	
	public void parseRecordProgramSuccess(JsonParser jp, IStbRecordingHandler creationHandler)
			throws JsonParseException, IOException
	{
		this.log.debug("Parsing Record Success");
		Recording detail = this.parseDetails(jp);
		creationHandler.recordingSuccessParsed(detail);
	}
	
	/**
	 * Collects programId and failureCause into a FailedRecording, and a missing field leaves that
	 * member at its default.
	 */
	public void parseRecordProgramFailure(JsonParser jp, IStbRecordingHandler creationHandler)
			throws JsonParseException, IOException
	{
		this.log.debug("Parsing Record Program Failed");
		FailedRecording recording = new FailedRecording();
		
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
			
			if (fieldName.equals("programId"))
			{
				recording.programId = getLong(jp);
			}
			else if (fieldName.equals("failureCause"))
			{
				recording.message = getString(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}
		
		creationHandler.recordingFailureParsed(recording);
	}
	
	/**
	 * Reads fields up to the object's closing brace and leaves the parser there, which lets the
	 * list loops carry on with the next element. Unknown fields are logged and otherwise ignored.
	 */
	private Recording parseDetails(JsonParser jp) throws JsonParseException, IOException
	{
		Recording recording = new Recording();
		recording.channel = new Channel();
		long startDate = 0, originalStartDate = 0, endDate = 0, originalEndDate = 0;
		
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

			if (fieldName.equals("id"))
			{
				recording.id = getLong(jp);
			}
			else if (fieldName.equals("name"))
			{
				recording.title = getString(jp);
			}
			else if (fieldName.equals("channelId"))
			{
				recording.channel.id = getLong(jp);
			}
			else if (fieldName.equals("channelName"))
			{
				recording.channel.name = getString(jp);
			}
			else if (fieldName.equals("channelNumber"))
			{
				recording.channel.number = getInt(jp);
			}
			else if (fieldName.equals("programId"))
			{
				recording.programId = getLong(jp);
			}
			else if(fieldName.equals("seriesLinkId"))
			{
				recording.seriesLinkId = getString(jp);
			}
			else if (fieldName.equals("episodeTitle"))
			{
				recording.episodeName = getString(jp);
			}
			else if (fieldName.equals("startDate"))
			{
				// Dates arrive as epoch milliseconds and are wrapped in java.sql.Date. The raw
				// values are also kept for the lead and lag calculation after the loop.
				startDate = getLong(jp);
				recording.startTime = new Date(startDate);
			}
			else if (fieldName.equals("endDate"))
			{
				endDate = getLong(jp);
				recording.endTime = new Date(endDate);
			}
			else if (fieldName.equals("viewCount"))
			{
				recording.viewCount = getInt(jp);
			}
			else if (fieldName.equals("rating"))
			{
				recording.rating = getInt(jp);
			}
			else if (fieldName.equals("ratingName"))
			{
				// Skipped fields need no extra advance, because their value was already consumed
				// above as long as it is a scalar.
				continue;
			}
			else if (fieldName.equals("flags"))
			{
				recording.flags = getInt(jp);
			}
			else if(fieldName.equals("deleteTime"))
			{
				// ignored
			}
			else if (fieldName.equals("deleteProtected"))
			{
				recording.isProtected = getBoolean(jp);
			}
			else if (fieldName.equals("leadLagManuallyAdjusted"))
			{
				continue;
			}
			else if (fieldName.equals("originalStartDate"))
			{
				// The original times are held only locally for the lead and lag figures and are
				// not stored on the recording.
				originalStartDate = getLong(jp);
			}
			else if(fieldName.equals("originalEndDate"))
			{
				originalEndDate = getLong(jp);
			}
			else if(fieldName.equals("description"))
			{
				recording.description = getString(jp);
			}
			else if(fieldName.equals("dlnaId"))
			{
				recording.dlnaId = getInt(jp);
			}
			else if(fieldName.equals("fileSize"))
			{
				recording.fileSize = getLong(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}
		// Lead is how much earlier the recording starts than the original, e.g. original 10:00:00
		// and start 09:58:00 gives 120000 ms, or 120 s. Lag is how much later it ends. A missing
		// original leaves the matching time unset.
		if (originalStartDate != 0)
			recording.leadTimeInSeconds = (int)((originalStartDate - startDate) / 1000);
		// For example, an original end of 11:00:00 and an end of 11:05:00 give 300000 ms, or 300 s
		// of lag.
		if (originalEndDate != 0)
			recording.lagTimeInSeconds = (int)((endDate - originalEndDate) / 1000);
		return recording;
	}
}
