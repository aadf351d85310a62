/*
 * Turns set-top-box play-state and download notifications, read from a Jackson streaming parser,
 * into calls on producer interfaces. Play-state events use a two-pass scheme. parseState and
 * parseSpecificStatus first flatten the object into alternating name and value strings. They then
 * pick the fields that matter from the type value (PVR or CPVR, VOD, LIVE) and emit one event of
 * source, item, asset and status. The four status-specific entry points all share
 * parseSpecificStatus and differ only in the status they force. The download, entitlement and
 * position handlers walk one object field by field up to its closing brace, keeping known fields
 * with -1 defaults and logging the rest.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.Logger;
import au.com.valvaza.StringUtil;
import au.com.valvaza.components.managers.vod.IVodPositionProducer;
import au.com.valvaza.components.managers.vod.PlayStatus;
import au.com.valvaza.components.managers.vod.VideoSource;

import java.io.IOException;
import java.util.ArrayList;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class StbPlayStateParser extends AbstractResponseParser
{
	private Logger log = Logger.StbStateResponseParser;
	
	/**
	 * Reads the channel by stepping exactly three tokens forward and taking the long found there.
	 * It therefore relies on the value sitting at that fixed offset from wherever the caller left
	 * the parser. Nothing checks the field name, and the rest of the object is left unread.
	 */
	public void parseChannelChanged(JsonParser jp, IItemIdProducer creationHandler) throws JsonParseException, IOException
	{	
		jp.nextToken();
		jp.nextToken();
		jp.nextToken();
		long channel = getLong(jp);
		creationHandler.itemIdProduced(channel);
		return;
	}
	
	/**
	 * Builds one play-state event whose status comes from the object's mediaState field. Example:
	 * {"type":"VOD","vodId":"12","assetId":"7","mediaState":"PAUSE"} flattens to [type, VOD,
	 * vodId, 12, assetId, 7, mediaState, PAUSE] and yields VIDEO_ON_DEMAND, item 12, asset 7,
	 * Paused.
	 */
	public void parseState(JsonParser jp, IEventProducer producer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing State");
		ArrayList<String> tokens = new ArrayList<String>();
		String typeStr = StringUtil.EMPTY_STRING;
		String tokenStr;
		
		// Each pass reads one token as text, so the list alternates field name and value. A state
		// or type name also pulls in its value here so that value can be kept as the type. If both
		// appear, the last one wins.
		while(jp.nextToken() != JsonToken.END_OBJECT)
		{
			tokenStr = getString(jp);
			tokens.add(tokenStr);
			if(tokenStr.equals("state") || tokenStr.equals("type"))
			{
				jp.nextToken();
				typeStr = getString(jp);
				tokens.add(typeStr);
			}
			else
			{
				continue;
			}
		}	
		
		VideoSource vidSrc = null;
		PlayStatus playStatus = null;
		long itemId = 0;
		long assetId = 0;
		String field;
		String valStr;
		
		// An empty or unrecognised type matches no branch, so the event still goes out with a null
		// source, ids of 0 and a null status.
		if(typeStr.equals("PVR") || typeStr.equals("CPVR"))
		{
			vidSrc = VideoSource.RECORDINGS;
			for (int i = 0; i < tokens.size(); i+=2)
			{
				field= tokens.get(i);
				valStr = tokens.get(i + 1);
				if (field.equals("recordingId"))
				{
					// Long.parseLong throws NumberFormatException for a value that is not a plain
					// decimal number, and that exception leaves the method without firing the
					// event.
					itemId = Long.parseLong(valStr);
				}
				else if (field.equals("programId"))
				{
					assetId = Long.parseLong(valStr);
				}
				else if (field.equals("channelId"))
				{
					// For recordings the channel is ignored; the item comes from recordingId and
					// the asset from programId.
					continue;
				}
				else if (field.equals("mediaState"))
				{
					playStatus = getPlayStatusFromString(valStr);
				}
				else
				{
					this.log.warning("Unhandled field: " + field);
				}
			}
		}
		else if (typeStr.equals("VOD"))
		{
			vidSrc = VideoSource.VIDEO_ON_DEMAND;
			for(int i = 0; i < tokens.size(); i+=2)
			{
				field = tokens.get(i);
				valStr = tokens.get(i+1);
				if (field.equals("vodId") || field.equals("titleId"))
				{
					itemId = Long.parseLong(valStr);
				}
				else if (field.equals("assetId"))
				{
					assetId = Long.parseLong(valStr);
				}
				else if (field.equals("mediaState"))
				{
					playStatus = getPlayStatusFromString(valStr);
				}
				else
				{
					this.log.warning("Unhandled field: " + field);
				}
			}
		}
		else if (typeStr.equals("LIVE"))
		{
			// Live TV takes only the channel as its item, so asset stays 0 and the status stays
			// null even when mediaState is present.
			vidSrc = VideoSource.LIVE_TV;
			for(int i = 0; i < tokens.size(); i+=2)
			{
				field=tokens.get(i);
				valStr=tokens.get(i+1);
				if (field.equals("channelId"))
				{
					itemId = Long.parseLong(valStr);
				}
				else
				{
					this.log.warning("Unhandled field: " + field);
				}
			}
		}
		producer.eventParsed(vidSrc, itemId, assetId, playStatus);
	}
	
	/**
	 * These four entry points force a status instead of reading mediaState. Now playing and
	 * unpaused both give Playing, stopped gives Available, and paused gives Paused.
	 */
	public void parseNowPlaying(JsonParser jp, IEventProducer producer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing Now Playing");
		parseSpecificStatus(PlayStatus.Playing, jp, producer);
	}
	
	public void parsePlaybackStopped(JsonParser jp, IEventProducer producer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing Playback Stopped");
		parseSpecificStatus(PlayStatus.Available, jp, producer);
	}
	
	public void parsePaused(JsonParser jp, IEventProducer producer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing Paused");
		parseSpecificStatus(PlayStatus.Paused, jp, producer);
	}
	
	public void parseUnpaused(JsonParser jp, IEventProducer producer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing UnPaused");
		parseSpecificStatus(PlayStatus.Playing, jp, producer);
	}
	
	/**
	 * Uses the same flatten-then-dispatch scheme as parseState, but the event carries the caller's
	 * status and mediaState is skipped. For recordings, titleId is also accepted as the item id
	 * alongside recordingId.
	 */
	private void parseSpecificStatus(PlayStatus status, JsonParser jp, IEventProducer producer) throws JsonParseException, IOException
	{
		ArrayList<String> tokens = new ArrayList<String>();
		String typeStr = StringUtil.EMPTY_STRING;
		String tokenStr;
		
		while(jp.nextToken() != JsonToken.END_OBJECT)
		{
			tokenStr = getString(jp);
			tokens.add(tokenStr);
			if(tokenStr.equals("state") || tokenStr.equals("type"))
			{
				jp.nextToken();
				typeStr = getString(jp);
				tokens.add(typeStr);
			}
			else
			{
				continue;
			}
		}
		
		VideoSource vidSrc = null;
		long itemId = 0;
		long assetId = 0;
		String field;
		String valStr;
		if(typeStr.equals("PVR") || typeStr.equals("CPVR"))
		{
			vidSrc = VideoSource.RECORDINGS;
			for (int i = 0; i < tokens.size(); i+=2)
			{
				field= tokens.get(i);
				valStr = tokens.get(i + 1);
				if (field.equals("recordingId") || field.equals("titleId"))
				{
					itemId = Long.parseLong(valStr);
				}
				else if (field.equals("programId"))
				{
					assetId = Long.parseLong(valStr);
				}
				else if (field.equals("channelId"))
				{
					continue;
				}
				else if (field.equals("mediaState"))
				{
					continue;
				}
				else
				{
					this.log.warning("Unhandled field: " + field);
				}
			}
		}
		else if (typeStr.equals("VOD"))
		{
			vidSrc = VideoSource.VIDEO_ON_DEMAND;
			for(int i = 0; i < tokens.size(); i+=2)
			{
				field = tokens.get(i);
				valStr = tokens.get(i+1);
				if (field.equals("vodId") || field.equals("titleId"))
				{
					itemId = Long.parseLong(valStr);
				}
				else if (field.equals("assetId"))
				{
					assetId = Long.parseLong(valStr);
				}
				else if (field.equals("mediaState"))
				{
					continue;
				}
				else
				{
					this.log.warning("Unhandled field: " + field);
				}
			}
		}
		else if (typeStr.equals("LIVE"))
		{
			vidSrc = VideoSource.LIVE_TV;
			for(int i = 0; i < tokens.size(); i+=2)
			{
				field=tokens.get(i);
				valStr=tokens.get(i+1);
				if (field.equals("channelId"))
				{
					itemId = Long.parseLong(valStr);
				}
				else
				{
					this.log.warning("Unhandled field: " + field);
				}
			}
		}
		producer.eventParsed(vidSrc, itemId, assetId, status);
	}
	
	/**
	 * Maps PAUSE, PLAY, STOP, SKIP_FORWARD and SKIP_BACKWARD to their statuses by exact,
	 * case-sensitive match. Any other text, lower-case forms included, gives Unknown.
	 */
	private PlayStatus getPlayStatusFromString(String stringVal)
	{
		return stringVal.equals("PAUSE") ? PlayStatus.Paused : stringVal.equals("PLAY") ? PlayStatus.Playing :
			   stringVal.equals("STOP") ? PlayStatus.Available : stringVal.equals("SKIP_FORWARD") ? PlayStatus.Skipping_Forward :
			   stringVal.equals("SKIP_BACKWARD") ? PlayStatus.Skipping_Backward : PlayStatus.Unknown;
	}
	
	/**
	 * Walks the object as name and value pairs up to its closing brace; a missing vodTitleId
	 * reaches the producer as -1.
	 */
	public void parseRefreshEntitlements(JsonParser jp, IRefreshEntitlementsProducer producer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing download created");
		long itemId = -1;
			
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

			if (fieldName.equals("vodTitleId"))
			{
				itemId = getLong(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}

		producer.refreshEntitlementsParsed(itemId);
	}
		
	/**
	 * The title defaults to -1 and isFirstItem to false when absent; both are reported once the
	 * object ends.
	 */
	public void parseDownloadCreated(JsonParser jp, IDownloadCreatedProducer producer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing download created");
		long itemId = -1;
		boolean isFirstItem = false;
		
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

			if (fieldName.equals("titleId"))
			{
				itemId = getLong(jp);
			}
			else if (fieldName.equals("isFirstItem"))
			{
				isFirstItem = getBoolean(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}

		producer.downloadCreatedParsed(itemId, isFirstItem);
	}
	
	/**
	 * Here the id is read from titleId rather than vodTitleId, and -1 is reported when it is
	 * missing.
	 */
	public void parseDownloadRemoved(JsonParser jp, IItemIdProducer producer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing download removed");
		long itemId = -1;
		
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY

			if (fieldName.equals("titleId"))
			{
				itemId = getLong(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}
		
		producer.itemIdProduced(itemId);
	}
	
	public void parseDownloadPlayable(JsonParser jp, IItemIdProducer producer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing download playable");
		long itemId = -1;
		
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
			
			if (fieldName.equals("titleId"))
			{
				itemId = getLong(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}
		
		producer.itemIdProduced(itemId);
	}
	
	public void parseDownloadQueueFull(JsonParser jp, IItemIdProducer producer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing download created");
		long itemId = -1;
		
		while(jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
			
			if (fieldName.equals("titleId"))
			{
				itemId = getLong(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}
		
		producer.itemIdProduced(itemId);
	}

	/**
	 * Reports -1 when the object has no position field.
	 */
	public void parseVodPosition(JsonParser jp, IVodPositionProducer iVodPositionProducer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing vod position");
		long position = -1;
		
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
						
			if (fieldName.equals("position"))
			{
				position = getLong(jp);
			}
			else
			{
				this.log.error("unhandled field: " + fieldName);
			}
		}
		
		iVodPositionProducer.vodPositionReceived(position);
	}
	
	/**
	 * Expects a downloadQueue array holding one object per title and reports each element on its
	 * own. The producer is therefore called once per entry and not at all for an empty queue.
	 * Other top-level fields are only logged at debug level.
	 */
	public void parseDownloadUpdate(JsonParser jp, IDownloadUpdateProducer iVodDownloadUpdateProducer) throws JsonParseException, IOException
	{
		this.log.verbose("Parsing vod position");
		
		while (jp.nextToken() != JsonToken.END_OBJECT)
		{
			String fieldName = jp.getCurrentName();
			jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
			
			if (fieldName.equals("downloadQueue"))
			{
				// Each step of this loop lands on an element's opening brace, and the inner loop
				// then reads that element's fields up to its closing brace.
				while (jp.nextToken() != JsonToken.END_ARRAY)
				{
					// Defaults are reset for each entry, so a field missing from one element is
					// reported as -1 instead of carrying over from the previous element.
					long itemId = -1;
					long secondsUntilPlayable = -1;
					int percentComplete = -1;
					
					while (jp.nextToken() != JsonToken.END_OBJECT)
					{
						fieldName = jp.getCurrentName();
						jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
						
						if (fieldName.equals("vodTitleId"))
						{
							itemId = getLong(jp);
						}
						else if (fieldName.equals("secondsUntilPlayable"))
						{
							secondsUntilPlayable = getLong(jp);
						}
						else if (fieldName.equals("percentComplete"))
						{
							percentComplete = getInt(jp);
						}
						else
						{
							this.log.debug("unhandled field: " + fieldName);
						}
					}
					
					iVodDownloadUpdateProducer.downloadUpdateParsed(itemId, secondsUntilPlayable, percentComplete);
				}
			}
			else
			{
				this.log.debug("unhandled field: " + fieldName);
			}
		}
	}
}
