/*
 * Decodes EPG responses with Jackson's streaming JsonParser, reading tokens in order and handing
 * each decoded package, channel, program, channel number or now/next/after set to a callback
 * instead of building a tree. Each response type has a String and an InputStream entry point that
 * create a parser from the inherited jsonFactory, delegate to a private JsonParser overload and
 * turn JsonParseException or IOException into error(). The private overloads walk the token stream
 * by field name or by fixed position and call onComplete() once parsing finishes normally. Program
 * data arrives as tab-separated strings decoded by parseTVShowString. List loops that have a
 * per-item catch log a bad element and move on through moveToNextObjectPosition.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.Logger;
import au.com.valvaza.StringUtil;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.GenreGrouping;
import au.com.valvaza.model.NowNextAfterResult;
import au.com.valvaza.model.Region;
import au.com.valvaza.model.TvPackage;
import au.com.valvaza.model.TvProgram;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Each public call builds its own JsonParser from the inherited jsonFactory, so no token position
 * carries over between calls; the logger is the only field declared here.
 */
public class EpgResponseParser extends AbstractResponseParser {
    private final Logger log = Logger.EpgResponseParser;

    /**
     * Only JsonParseException and IOException are caught, and each becomes error() with a fixed
     * message; after such a failure onComplete() is not reached. Any other runtime exception
     * thrown outside a per-item catch goes back to the caller.
     */
    public void parseGetHouseholdPackageList(String jsonString, IEpgParserHandler creationHandler) {
        log.verbose("Parse Get Household Package start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseGetHouseholdPackageList(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Same flow as the String overload, but the parser pulls tokens from the stream as it goes
     * instead of from text already in memory.
     */
    public void parseGetHouseholdPackageList(InputStream inputStream,
            IEpgParserHandler creationHandler) {
        log.verbose("Parse Get Household Package start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseGetHouseholdPackageList(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Expects the root object's first field to hold an array of package objects; that field's name
     * is read but never compared, so the array is taken from whichever field comes first.
     */
    private void parseGetHouseholdPackageList(JsonParser jp, IEpgParserHandler creationHandler) throws JsonParseException, IOException {
        // The first step lands on the root START_OBJECT and the second on the first field name.
        jp.nextToken();
        jp.nextToken();
        jp.getCurrentName(); // response
        jp.nextToken(); // START_ARRAY
        // Each pass starts on an element's START_OBJECT; the loop stops at the array's END_ARRAY,
        // so anything after the array in the root object is never read.
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            try {
                TvPackage tvPkg = new TvPackage();

                // Each pass lands on a FIELD_NAME and the following nextToken on its value; fields
                // other than id and name are passed over one token at a time, which suffices only
                // for scalar values.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jp.getCurrentName();
                    jp.nextToken();
                    if (fieldName.equals("id")) {
                        tvPkg.id = getInt(jp);
                    } else if (fieldName.equals("name")) {
                        tvPkg.name = getString(jp);
                    }
                }
                // Reported once the element's END_OBJECT is reached; a field absent from the
                // element leaves the TvPackage default in place.
                creationHandler.tvPackageCreated(tvPkg);
            }
            catch (Exception ex) {
                // The catch takes every Exception, so a parse or IO failure inside one element is
                // logged here instead of reaching error(); that element is not reported, and
                // moveToNextObjectPosition is called before the loop reads its next token.
                log.exception("Household Package Item - failed to parse", ex);
                moveToNextObjectPosition(jp);
            }
        }
        // Reached only after the array's END_ARRAY; a JsonParseException or IOException escaping
        // the loop skips it, and the wrapper calls error() instead.
        creationHandler.onComplete();
    }

    public void parseGetPackageChannelList(String jsonString, IEpgParserHandler creationHandler) {
        log.verbose("Parse Get Package Channel List start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseGetPackageChannelList(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    public void parseGetPackageChannelList(InputStream inputStream,
            IEpgParserHandler creationHandler) {
        log.verbose("Parse Get Package Channel List start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseGetPackageChannelList(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Walks the root object field by field and decodes only the response array, one Channel per
     * element, keeping id, name, number and serviceId; the other known fields are read past
     * without being stored.
     */
    private void parseGetPackageChannelList(JsonParser jp, IEpgParserHandler creationHandler)
            throws JsonParseException, IOException {
        jp.nextToken(); // {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // Moves onto the field's value, which for response is the START_ARRAY the loop below
            // steps into.
            jp.nextToken();

            if (fieldName.equals("response")) {
                // Each pass starts on a channel's START_OBJECT and ends when the response array
                // closes.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    try {
                        Channel channel = new Channel();
                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            fieldName = jp.getCurrentName();
                            jp.nextToken();

                            if (fieldName.equals("id")){
                                channel.id = getInt(jp);
                            }
                            else if (fieldName.equals("name")) {
                                channel.name = getString(jp);
                            }
                            else if (fieldName.equals("number")) {
                                channel.number = getInt(jp);
                            }
                            else if (fieldName.equals("serviceId")) {
                                channel.serviceId = getLong(jp);
                            }
                            else if (fieldName.equals("dvb_triplet")) { // dvbTriplets
                                // The current token is the array's START_ARRAY, so advancing to
                                // the first END_ARRAY skips it; this holds only when the array
                                // contains no nested arrays.
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                } // END_ARRAY
                            }
                            else if (fieldName.equals("staggereds")) {
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                } // END_ARRAY
                            }
                            else if (fieldName.equals("regions")) {
                                // Regions is an array of arrays: the outer step lands on each
                                // inner START_ARRAY and the inner loop runs to its END_ARRAY, so
                                // [[1,"A"],[2,"B"]] takes two outer passes before the outer
                                // END_ARRAY ends it.
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    } // END_ARRAY
                                }
                            }
                        }
                        // The Channel is handed over without regions, triplets or staggereds, none
                        // of which are kept.
                        creationHandler.channelCreated(channel);
                    }
                    catch (Exception ex) {
                        // As in the package list, any Exception inside one element is logged and
                        // the loop carries on after moveToNextObjectPosition rather than calling
                        // error().
                        log.exception("Package Channel Item - failed to parse", ex);
                        moveToNextObjectPosition(jp);
                    }
                }
            }
        }
        creationHandler.onComplete();
    }

    public void parseGetPackageChannelDetails(String jsonString, IEpgParserHandler creationHandler) {
        log.verbose("Parse Get Package Channel Details start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseGetPackageChannelDetails(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    public void parseGetPackageChannelDetails(InputStream inputStream,
            IEpgParserHandler creationHandler) {
        log.verbose("Parse Get Package Channel Details start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseGetPackageChannelDetails(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    private void parseGetPackageChannelDetails(JsonParser jp, IEpgParserHandler creationHandler)
            throws JsonParseException, IOException {
        // Set only when the scan finds a response field; if it never does, the handler gets
        // onComplete() with no channels.
        boolean responseFound = false;
        // Scans tokens at any depth for a field named response. The first END_OBJECT met, whether
        // the root's or an earlier nested object's, ends the scan without a match. The first token
        // read is the root START_OBJECT, which does not stop the loop.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentToken() == JsonToken.FIELD_NAME) {
                if (jp.getCurrentName().equals("response")) {
                    // we've found the thing - advance 1, then continue to the loop below!
                    responseFound = true;
                    break;
                }
            }
        }
        if (responseFound) {
            // Steps from the response field name onto its START_ARRAY, so each pass of the loop
            // below starts on an element's START_OBJECT.
            jp.nextToken(); // START_ARRAY

            while (jp.nextToken() != JsonToken.END_ARRAY) {
                try {
                    Channel channel = new Channel();
                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        String fieldName = jp.getCurrentName();
                        jp.nextToken();

                        if (fieldName.equals("id")) {
                            channel.id = getInt(jp);
                        }
                        else if (fieldName.equals("serviceId")) {
                            channel.serviceId = getLong(jp);
                        }
                        else if (fieldName.equals("flags")) {
                            channel.flags = getLong(jp);
                        }
                        else if (fieldName.equals("name")) {
                            channel.name = getString(jp);
                        }
                        else if (fieldName.equals("number")) {
                            channel.number = getInt(jp);
                        }
                        else if (fieldName.equals("sourceType")) {
                            // Only the exact, case-sensitive value IP maps to ChannelSource.IP,
                            // and any other string becomes FreeToAir; if getString returns null,
                            // equals throws and the catch drops the whole channel.
                            channel.type = getString(jp).equals("IP") ?
                                    Channel.ChannelSource.IP : Channel.ChannelSource.FreeToAir;
                        }
                        else if (fieldName.equals("hls_path")) {
                            // hls_path is kept only when no path is set yet, while mobile_hls_path
                            // always overwrites, so the mobile path wins in either order: hls_path
                            // a then mobile_hls_path b gives b, and b then a also gives b.
                            if (StringUtil.isNullOrEmpty(channel.hlsPath)) {
                                channel.hlsPath = getString(jp);
                            }
                        }
                        else if (fieldName.equals("mobile_hls_path")) {
                            channel.hlsPath = getString(jp);
                        }
                        else if (fieldName.equals("regions")) { // region list
                            List<Region> regionList = new ArrayList<Region>();
                            // Each region is a three-element array [id, state, name]. The loop's
                            // step lands on its START_ARRAY, the next three steps land on the
                            // values, and the last lands on its END_ARRAY, so [[3,"s","n"]] yields
                            // Region(3,"s","n"). An element with more or fewer values breaks this
                            // positional reading.
                            while (jp.nextToken() != JsonToken.END_ARRAY) { // START_ARRAY
                                jp.nextToken();
                                int id = getInt(jp); // id
                                jp.nextToken();
                                String state = getString(jp); // state
                                jp.nextToken();
                                String name = getString(jp); // name
                                regionList.add(new Region(id, state, name));
                                jp.nextToken();
                            } // END_ARRAY
                            // An empty regions array still gives a zero-length array, not null.
                            channel.regions = regionList.toArray(new Region[0]);
                        }
                        else if (fieldName.equals("device_restrictions")) {
                            // Any entry equal to Android sets isRestricted; the flag is never set
                            // back to false, and other entries are ignored.
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                if (getString(jp).contentEquals("Android"))
                                    channel.isRestricted = true;
                            } // END_ARRAY
                        }
                        else if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    }
                                }
                            } // END_ARRAY
                        }
                    }
                    // Reported after the element's END_OBJECT, with fields absent from the element
                    // left at their defaults.
                    creationHandler.channelCreated(channel);
                }
                catch (Exception ex) {
                    log.exception("Package Channel Details Item - failed to parse", ex);
                    moveToNextObjectPosition(jp);
                }
            } // END_ARRAY
        }
        creationHandler.onComplete();
    }

    /**
     * Decodes one program from tab-separated text where field N sits at element firstFieldOffset +
     * N: 0 id, 1 title, 2 start, 3 end, 4 synopsis, 6 rating, 8 warning, 9 flags, 10 genre name,
     * 11 series link id, 12 episode title. Fields 5 and 7 are not read, and null or empty input
     * returns an empty TvProgram.
     */
    public TvProgram parseTVShowString(String tabSeparatedShowListing, int firstFieldOffset) {
        TvProgram result = new TvProgram();
        if (!StringUtil.isNullOrEmpty(tabSeparatedShowListing)) {
            // String.split drops trailing empty strings, so an empty episode title at the end
            // comes back as null from retrieveFieldFromArray rather than as an empty string.
            String[] elements = tabSeparatedShowListing.split("\\t");
            // Only offset 1 reads a channel id, from element 0 as in search results; other offsets
            // leave channelId for the caller to set.
            if (firstFieldOffset == 1) {
                result.channelId = Integer.parseInt(elements[0]);
            }
            String programId = retrieveFieldFromArray(elements, firstFieldOffset + 0);
            // A missing or non-numeric numeric field, including a null from
            // retrieveFieldFromArray, makes the parse call throw NumberFormatException, while
            // missing text fields just stay null.
            result.id = Long.parseLong(programId);
            result.title = retrieveFieldFromArray(elements, firstFieldOffset + 1);
            // Start and end are epoch milliseconds, as new Date(long) expects; with offset 13, for
            // example, start comes from element 15 and end from element 16.
            result.startTime = new Date(Long.parseLong(retrieveFieldFromArray(elements, firstFieldOffset + 2)));
            result.endTime = new Date(Long.parseLong(retrieveFieldFromArray(elements, firstFieldOffset + 3)));
            result.synopsis = retrieveFieldFromArray(elements, firstFieldOffset + 4);
            // field 5 is an unknown field
            result.rating = Integer.parseInt(retrieveFieldFromArray(elements, firstFieldOffset + 6));
            result.warning = retrieveFieldFromArray(elements, firstFieldOffset + 8);
            result.flags = Long.parseLong(retrieveFieldFromArray(elements, firstFieldOffset + 9));
            result.genre = new GenreGrouping();
            result.genre.name = retrieveFieldFromArray(elements, firstFieldOffset + 10);
            result.seriesLinkId = retrieveFieldFromArray(elements, firstFieldOffset + 11);
            result.episodeTitle = retrieveFieldFromArray(elements, firstFieldOffset + 12);
        }
        return result;
    }

    /**
     * Returns null when fields is null or too short: with length 10, offset 9 gives fields[9] and
     * offset 10 gives null.
     */
    private String retrieveFieldFromArray(String[] fields, int offset) {
        return fields != null && fields.length >= (offset + 1) ? fields[offset] : null;
    }

    public void parseGetNowNextAfter(String jsonString, IEpgParserHandler creationHandler) {
        log.verbose("Parse Now Next After start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseGetNowNextAfter(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    public void parseGetNowNextAfter(InputStream inputStream, IEpgParserHandler creationHandler) {
        log.verbose("Parse Now Next After start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseGetNowNextAfter(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Expects a root object keyed by channel id, each key holding an array of objects with
     * response and metadata fields; the response string carries three programs back to back, 13
     * tab-separated fields each.
     */
    private void parseGetNowNextAfter(JsonParser jp, IEpgParserHandler creationHandler) throws JsonParseException, IOException {
        jp.nextToken(); // {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // getLong is applied while the parser sits on the key, which makes the key itself the
            // channel id.
            long channelId = getLong(jp); // 1000
            jp.getCurrentName();  // 1000
            jp.nextToken(); // [

            // START ARRAY
            NowNextAfterResult nna = null;
            // If the array holds more than one response entry, each replaces nna, so only the last
            // one is reported.
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String fieldName = jp.getCurrentName();
                    jp.nextToken();

                    if (fieldName.equals("response")) {
                        String nnaString = getString(jp);
                        log.verbose(nnaString);

                        nna = new NowNextAfterResult();
                        // now, next and after start at elements 0, 13 and 26, so next's title is
                        // element 14. None of them reads a channel id from the text, and each is
                        // given the key's id.
                        nna.now = parseTVShowString(nnaString, 0);
                        nna.now.channelId = channelId;
                        nna.next = parseTVShowString(nnaString, 13);
                        nna.next.channelId = channelId;
                        nna.after = parseTVShowString(nnaString, 26);
                        nna.after.channelId = channelId;
                    }
                    else if (fieldName.equals("metadata")) {
                        // Skips metadata up to the first END_OBJECT, which is its own only when it
                        // contains no nested object.
                        while (jp.nextToken() != JsonToken.END_OBJECT) {}
                    }
                }
            }
            // A channel whose array has no response entry produces no callback. There is no
            // per-entry catch here, so a NumberFormatException from parseTVShowString leaves this
            // method and also the public wrapper, which catches only JSON and IO errors.
            if (nna != null) {
                creationHandler.nowNextAfterCreated(nna);
            }
        }
        creationHandler.onComplete();
    }

    public void parseGetProgramData(String jsonString, IEpgParserHandler creationHandler) {
        log.verbose("Parse Program Details start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseGetProgramData(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    public void parseGetProgramData(InputStream inputStream, IEpgParserHandler creationHandler) {
        log.verbose("Parse Program Details start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseGetProgramData(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Expects a response field holding one tab-separated program plus a metadata object; the
     * program is decoded at offset 0, so its channelId stays at its default.
     */
    private void parseGetProgramData(JsonParser jp, IEpgParserHandler creationHandler) throws JsonParseException, IOException {
        jp.nextToken(); // {
        while (jp.nextToken() != JsonToken.END_OBJECT) { // }
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            if (fieldName.equals("response")) {
                String detailsString = getString(jp);
                TvProgram program = parseTVShowString(detailsString, 0);
                creationHandler.tvProgramCreated(program);
            }
            else if (fieldName.equals("metadata")) {
                // END OBJECT
                while (jp.nextToken() != JsonToken.END_OBJECT) {}
            }
        }
        creationHandler.onComplete();
    }

    public void parseGetEPGRegionChannels(String jsonString, IEpgParserHandler creationHandler) {
        log.verbose("Parse Program Details start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseGetEPGRegionChannels(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    public void parseGetEPGRegionChannels(InputStream inputStream, IEpgParserHandler creationHandler) {
        log.verbose("Parse Program Details start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseGetEPGRegionChannels(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Reports each string in the response array as a channel number, so "101" becomes 101; a
     * non-numeric entry throws NumberFormatException, which the wrappers do not catch.
     */
    private void parseGetEPGRegionChannels(JsonParser jp, IEpgParserHandler creationHandler) throws JsonParseException, IOException {
        jp.nextToken(); // {
        while (jp.nextToken() != JsonToken.END_OBJECT) { // }
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            if (fieldName.equals("response")) {
                // START_ARRAY
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    String channelStr = getString(jp);
                    creationHandler.channelNumberCreated(Long.parseLong(channelStr));
                } // END_ARRAY
            }
            else if (fieldName.equals("metadata")) {
                // END OBJECT
                while (jp.nextToken() != JsonToken.END_OBJECT) {}
            }
        }
        creationHandler.onComplete();
    }

    public void parseSearchEPG(String jsonString, IEpgParserHandler creationHandler) {
        log.verbose("Parse Search EPG start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseSearchEPG(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    public void parseSearchEPG(InputStream inputStream, IEpgParserHandler creationHandler) {
        log.verbose("Parse Search EPG start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseSearchEPG(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Each string in the response array is one program whose element 0 is the channel id, hence
     * offset 1 in parseTVShowString.
     */
    private void parseSearchEPG(JsonParser jp, IEpgParserHandler creationHandler) throws JsonParseException, IOException {
        jp.nextToken(); // {
        while (jp.nextToken() != JsonToken.END_OBJECT) { // }
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            if (fieldName.equals("response")) {
                // START_ARRAY
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    String showStr = getString(jp);
                    creationHandler.tvProgramCreated(parseTVShowString(showStr, 1));
                } // END_ARRAY
            }
            else if (fieldName.equals("metadata")) {
                // END OBJECT
                while (jp.nextToken() != JsonToken.END_OBJECT) {}
            }
        }
        creationHandler.onComplete();
    }

    /**
     * Same wrapper pattern, but results go to an ITvProgramProducer, and the private overload
     * catches its own failures, so these catch blocks see only errors from creating the parser.
     */
    public void parseGetEPGForChannels(String jsonString, ITvProgramProducer creationHandler) {
        log.verbose("Parse EPG for Channels start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseGetEPGForChannels(jp, creationHandler);
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    public void parseGetEPGForChannels(InputStream inputStream, ITvProgramProducer creationHandler) {
        log.verbose("Parse EPG for Channels start");
        boolean convertToStringFirst = false;
        try {
            if (convertToStringFirst) {
                log.warning("Converting EPG datastream to String, which defeats the whole purpose of streaming!");
                char[] buffer = new char[64*1024];
                StringBuilder out = new StringBuilder();
                Reader in = new InputStreamReader(inputStream, "UTF-8");
                int read;
                do {
                    read = in.read(buffer, 0, buffer.length);
                    if (read>0) {
                        out.append(buffer, 0, read);
                    }
                } while (read>=0);

                String str = out.toString();
                log.debug("Msg to parse: " + str);

                JsonParser jp = jsonFactory.createJsonParser(str);
                parseGetEPGForChannels(jp, creationHandler);
            }
            else {
                JsonParser jp = jsonFactory.createJsonParser(inputStream);
                parseGetEPGForChannels(jp, creationHandler);
            }
        } catch (JsonParseException e) {
            log.exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Reads each program by token position rather than by field name. After an item's opening
     * token, tokens 1 to 5 give channel id, program id, title, start and end, and 6 is skipped.
     * Tokens 7 to 10 are the two image method and URL pairs, 11 gives flags, 12 is skipped, and 13
     * and 14 give series link id and episode title.
     */
    private void parseGetEPGForChannels(JsonParser jp, ITvProgramProducer creationHandler) throws JsonParseException, IOException {
        // A null handler is only logged: later calls on it throw inside the catches below, and the
        // outer catch checks for null before calling error().
        if (creationHandler == null) log.error("Creation handler is null????");
        try {
            jp.nextToken(); // {
            jp.nextToken(); // "response"
            jp.nextToken(); // START_ARRAY
            // START_ARRAY
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                try {
                    TvProgram program = new TvProgram();
                    jp.nextToken(); // START_OBJECT
                    program.channelId = getLong(jp); // channel_id
                    jp.nextToken(); // poorly formed json of repeated field names
                    program.id = getLong(jp);  // program id
                    jp.nextToken(); // poorly formed json of repeated field names - title
                    program.title = getString(jp); // program title
                    jp.nextToken(); // poorly formed json of repeated field names - start_time
                    program.startTime = getDate(jp); // start time;
                    jp.nextToken(); // poorly formed json of repeated field names - end_time
                    program.endTime = getDate(jp); // end time;
                    jp.nextToken(); // poorly formed json of repeated field names - end_time
                    jp.nextToken(); // image thumbnail method
                    jp.nextToken(); // image thumbnail url
                    jp.nextToken(); // image full method
                    jp.nextToken(); // image full url
                    jp.nextToken(); // poorly formed json of repeated field names - flags
                    program.flags = getLong(jp); // program flags

                    jp.nextToken(); // true or false
                    jp.nextToken(); // series link id
                    program.seriesLinkId = getString(jp); // series link id
                    jp.nextToken(); //  - episode title
                    program.episodeTitle = getString(jp); // episode title
                    // A handler exception is logged here so it is not treated as a parse failure:
                    // the item's remaining tokens are still skipped, and moveToNextObjectPosition
                    // is not called.
                    try {
                        creationHandler.onTvProgramCreated(program);
                    } catch (Exception e) {
                        log.exception("onTvProgramCreated threw an exception", e);
                    }

                    while (jp.nextToken() != JsonToken.END_ARRAY); //catch various cast metadata
                } catch (Exception ex) {
                    // A parse failure inside one item is logged and moveToNextObjectPosition is
                    // called; that item is not reported, and the loop goes on with the next token.
                    log.exception("EPG For Channels Item - failed to parse", ex);
                    moveToNextObjectPosition(jp);
                }
            }
            //TODO each field should be accessed in a try-catch, providing all the fields we've decoded
            // successfully
            try {
                // Wrapped so that a throwing onComplete() is only logged and not also reported
                // through error().
                creationHandler.onComplete();
            } catch (Exception e) {
                log.exception("Exception thrown in onComplete()", e);
            }
        } catch (Exception e) {
            // Every exception in this method, including parse and IO errors, ends here, is logged
            // and is reported through error(). onComplete() is skipped if the failure happens
            // before it.
            log.exception("Exception in EPG for channels", e);
            // Guards the null handler that was only logged on entry.
            if (creationHandler != null) {
                creationHandler.error("Exception in EPG for channels");
            }
        }
    }

}
