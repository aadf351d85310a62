/*
 * Reads the STB logon response object into a LogonData and hands it to
 * IStbLogonProducer.loginDataParsed. parseLogon loops over the top-level fields and dispatches
 * each one by name. storageInfo and downloadedTitles are nested objects read by their own inner
 * loops, and the channel arrays go through getLongsArray. Fields not received keep LogonData's
 * defaults, and unknown top-level fields are logged and skipped.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * - parse logon response
 */
public class StbLogonParser extends AbstractResponseParser {

    private Logger log = Logger.StbLogonResponseParser;

    /**
     * The parser must be on the response's START_OBJECT, since each outer nextToken should yield a
     * field name; the loop ends at the matching END_OBJECT. Parse and IO errors propagate, and in
     * that case the handler is never called.
     */
    public void parseLogon(JsonParser jp, IStbLogonProducer creationHandler)
            throws JsonParseException, IOException {
        log.verbose("Parsing logon data");
        LogonData ld = new LogonData();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // Move from the field name onto its value, which every branch below reads.
            jp.nextToken();

            if (fieldName.equals("ipAddress")) {
                ld.ipAddress = getString(jp);
            } else if (fieldName.equals("storageInfo")) {
            	// This inner loop stops at storageInfo's own END_OBJECT, so the outer loop resumes
            	// at the next logon field. Storage keys not listed here get no assignment.
            	while (jp.nextToken() != JsonToken.END_OBJECT) {
                    fieldName = jp.getCurrentName();
                    jp.nextToken();
                	if (fieldName.equals("freeSize")) {
                		ld.freeSize = getDouble(jp);
                	} else if (fieldName.equals("hdTotalSize")) {
                		ld.hdTotalSize = getDouble(jp);
                	} else if (fieldName.equals("totalUsed")) {
                		ld.totalUsed = getDouble(jp);
                	} else if (fieldName.equals("adminAllocation")) {
                		ld.adminAllocation = getDouble(jp);
                	} else if (fieldName.equals("adminUsed")) {
                		ld.adminUsed = getDouble(jp);
                	} else if (fieldName.equals("onCommandAllocation")) {
                		ld.onCommandAllocation = getDouble(jp);
                	} else if (fieldName.equals("onCommandUsed")) {
                		ld.onCommandUsed = getDouble(jp);
                	} else if (fieldName.equals("recordingsAllocation")) {
                		ld.recordingsAllocation = getDouble(jp);
                	} else if (fieldName.equals("recordingsUsed")) {
                		ld.recordingsUsed = getDouble(jp);
                	}
                }
            } else if (fieldName.equals("parentalLevel")) {
                ld.parentalLevel = getInt(jp);
            } else if (fieldName.equals("currentTime")) {
                // Milliseconds to add to device time to get STB time, plus 3000. For example,
                // currentTime 1000000 read when the device clock shows 990000 gives 13000. The
                // device clock is sampled at parse time.
                ld.timeDifference = (getLong(jp)
                        - Calendar.getInstance().getTimeInMillis() + 3000);

            } else if (fieldName.equals("ftaChannels")) {
                ld.ftaChannels = getLongsArray(jp);
            } else if (fieldName.equals("myChannels")) {
                ld.myChannels = getLongsArray(jp);
            } else if (fieldName.equals("blockedChannels")) {
                ld.blockedChannels = getLongsArray(jp);
            } else if (fieldName.equals("hiddenChannels")) {
                ld.hiddenChannels = getLongsArray(jp);
            } else if (fieldName.equals("downloadedTitles")) {
                // downloadedTitles is an object keyed by title id; each value is an object holding
                // position and duration.
                ArrayList<DownloadTitle> titleList = new ArrayList<DownloadTitle>();

                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    DownloadTitle dt = new DownloadTitle();

                    // The key is kept as the string titleId, which LogonData.downloadTitlesAsIds
                    // can convert.
                    dt.titleId = jp.getText();
                    // Step onto the title's START_OBJECT so the inner loop begins at its first
                    // field.
                    jp.nextToken();

                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        fieldName = jp.getCurrentName();
                        jp.nextToken();

                        if (fieldName.equals("position")) {
                            dt.position = jp.getLongValue();
                        } else if (fieldName.equals("duration")) {
                            dt.duration = jp.getLongValue();
                        }
                    }

                    titleList.add(dt);
                }

                // An empty downloadedTitles object gives a zero-length array, not null.
                ld.downloadedTitles = new DownloadTitle[titleList.size()];
                titleList.toArray(ld.downloadedTitles);
            } else if (fieldName.equals("recordLeadTime")) {
                ld.recordLeadTime = getInt(jp);
            } else if (fieldName.equals("recordLagTime")) {
                ld.recordLagTime = getInt(jp);
            } else if (fieldName.equals("seriesLinkStorageSettings")) {
                ld.seriesLinkStorageSettings = getInt(jp);
            } else if (fieldName.equals("parentalControlsTimeout")) {
            	ld.parentalControlsTimeout = getLong(jp);
            } else {
                log.error("unhandled field: " + fieldName);
                // skipChildren moves past an object or array value, so the next nextToken reaches
                // the following field; for a scalar it does nothing.
                jp.skipChildren();
            }
        }

        creationHandler.loginDataParsed(ld);
    }
}
