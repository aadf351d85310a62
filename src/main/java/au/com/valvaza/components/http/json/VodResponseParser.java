/*
 * Reads JSON responses about video-on-demand logon status, packages, plans, providers, genres,
 * package mappings, featured items, titles and prices, builds model objects from them, and passes
 * each object to a caller-supplied handler or producer as soon as it is read. Every response type
 * has a String overload and an InputStream overload. Each one builds a streaming JsonParser from
 * the inherited jsonFactory and hands it to a shared walker that moves the cursor with nextToken
 * by hand. Each walker therefore assumes a fixed layout: which root field holds the list, and that
 * values it passes over are scalars or flat objects. The overloads turn an escaping
 * JsonParseException or IOException into a log entry and one error call. Most walkers also catch
 * failures per element, log them, call the inherited moveToNextObjectPosition and carry on, then
 * call onComplete once their top-level loop ends.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.Logger;
import au.com.valvaza.StringUtil;
import au.com.valvaza.model.FeaturedItem;
import au.com.valvaza.model.Genre;
import au.com.valvaza.model.GenreGrouping;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VideoOnDemandPrice;
import au.com.valvaza.model.VodPackage;
import au.com.valvaza.model.VodPackageMapping;
import au.com.valvaza.model.VodPlan;
import au.com.valvaza.model.VodProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Declares no state besides the logger, so each call works only on the parser it creates and
 * results reach the caller through callbacks, not return values.
 */
public class VodResponseParser extends AbstractResponseParser {
    /**
     * Shared by every method here; per-element failures are always logged through it, and some
     * walkers also report them to the handler.
     */
    private final Logger log = Logger.VodResponseParser;


    /**
     * Both logon overloads differ only in where the parser reads from. A JsonParseException or
     * IOException thrown while creating or walking the parser reaches the handler as error with a
     * fixed label and no onComplete, because onComplete is the last step of the private walker and
     * is skipped when it throws.
     */
    public void parseLogon(String jsonString, IVodHandler creationHandler) {
        log.debug("Parse Login start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseLogon(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            // The handler gets only this fixed label; the exception detail goes to the log alone.
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Streams the body from inputStream instead of a String; error handling matches the String
     * overload.
     */
    public void parseLogon(InputStream inputStream, IVodHandler creationHandler) {
        log.debug("Parse Login start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseLogon(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Expects a root object and reports only its status field, then signals completion.
     */
    private void parseLogon(JsonParser jp, IVodHandler creationHandler)
            throws JsonParseException, IOException {
        // These three steps land on START_OBJECT, then the first field's name, then that field's
        // value. The value is never inspected, so with {"status":"OK","x":1} nothing is reported,
        // while {"x":1,"status":"OK"} reports OK.
        jp.nextToken();
        jp.nextToken();
        String fieldName = jp.getCurrentName();
        jp.nextToken(); // move to value

        // Each pass lands on the next FIELD_NAME of the root object until its END_OBJECT. Other
        // fields' values are passed over by the single step onto the value, which covers only
        // scalar values.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            fieldName = jp.getCurrentName();
            log.debug("current field: " + fieldName);
            jp.nextToken(); // move to value

            if (fieldName.equals("status")) {
                String statusStr = getString(jp);
                // Called once for every status field found, so repeated keys give repeated
                // callbacks before onComplete.
                creationHandler.loginStatusReceived(statusStr);
            }

        }
        // Reached only when the whole root object was walked without an escaping exception.
        creationHandler.onComplete();
    }


    /**
     * Wraps the package list walker for a String body. Failures raised while creating the parser,
     * or outside the per-package catch, end in error without onComplete.
     */
    public void parseVodPackagesList(String jsonString, IVodHandler creationHandler) {
        log.debug("Parse household VODs start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseVodPackagesList(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * InputStream form of the package list parse, with the same error reporting.
     */
    public void parseVodPackagesList(InputStream inputStream, IVodHandler creationHandler) {
        log.debug("Parse household VODs start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseVodPackagesList(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Takes the value of the root object's first field as the package array, whatever that field
     * is called, and reports each package to the handler.
     */
    private void parseVodPackagesList(JsonParser jp, IVodHandler creationHandler)
            throws JsonParseException, IOException {
        // START_OBJECT, FIELD_NAME, then START_ARRAY: afterwards each pass of the loop below lands
        // on one package's START_OBJECT. The root object's remaining tokens are never read.
        jp.nextToken();
        jp.nextToken();
        String fieldName = jp.getCurrentName();
        jp.nextToken(); // move to value

        while (jp.nextToken() != JsonToken.END_ARRAY) {
            try {
                // A fresh VodPackage for each element. Keys absent from the JSON leave the fields
                // as VodPackage initialises them, and unlike the plan walkers no order is assigned
                // here.
                VodPackage vodPackage = new VodPackage();

                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    fieldName = jp.getCurrentName();
                    jp.nextToken(); // move to value

                    // Keys are matched exactly. A key that matches nothing is passed over only
                    // when its value is a scalar.
                    if (fieldName.equals("name")) {
                        vodPackage.name = getString(jp);
                    } else if (fieldName.equals("description")) {
                        vodPackage.description = getString(jp);
                    } else if (fieldName.equals("short_description")) {
                        vodPackage.shortDescription = getString(jp);
                    } else if (fieldName.equals("id")) {
                        vodPackage.id = getInt(jp);
                    }

                }
                // Called once per package, in array order, before the next element is read.
                creationHandler.VodPackageCreated(vodPackage);

            } catch (Exception ex) {
                // The catch takes any exception, including one thrown by the handler callback, so
                // one bad package does not stop the rest. The half-built package is dropped and
                // moveToNextObjectPosition runs before the loop reads its next token.
                log.<Exception>exception("Library Vod Packages Item - failed to parse", ex);
                moveToNextObjectPosition(jp);
            }
        }
        creationHandler.onComplete();
    }

    /**
     * Reports to an IVodPlanProducer instead of an IVodHandler, with the same error labels as the
     * other wrappers; no onComplete follows an error.
     */
    public void parseGetAvailablePlans(String jsonString, IVodPlanProducer producer) {
        log.debug("Get Available Plans start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseGetAvailablePlans(jp, producer);
        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            producer.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            producer.error("IO Exception");
        }
    }

    /**
     * InputStream form of the available-plans parse.
     */
    public void parseGetAvailablePlans(InputStream inputStream, IVodPlanProducer producer) {
        log.debug("Get Available Plans start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseGetAvailablePlans(jp, producer);
        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            producer.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            producer.error("IO Exception");
        }
    }

    /**
     * Public so a caller can pass its own parser, positioned before the root object. The single
     * leading nextToken consumes START_OBJECT. The loop then picks plans out by name among the
     * root fields, so plans may sit at any position, unlike the list walkers that take the first
     * field's value.
     */
    public void parseGetAvailablePlans(JsonParser jp, IVodPlanProducer producer) throws JsonParseException, IOException {
        jp.nextToken();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();// move to value

            // status, timestamp and, further down, expiry are recognised but discarded. Their
            // values are consumed by the step onto the value, which suffices only for scalars.
            if (fieldName.equals("status")) {
            } else if (fieldName.equals("timestamp")) {
            } else if (fieldName.equals("plans")) {
                // process plans
                int order = 0;
                // order counts array positions from 0 and is incremented before a plan is parsed,
                // so a failed plan keeps its slot. With three plans where the second throws, the
                // producer sees orders 0 and 2.
                while (jp.nextToken() != JsonToken.END_ARRAY) {

                    try {
                        VodPlan plan = new VodPlan();
                        plan.order = order++;

                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            fieldName = jp.getCurrentName();
                            jp.nextToken();// move to value

                            if (fieldName.equals("description")) {
                                plan.description = getString(jp);
                            } else if (fieldName.equals("subscribed")) {
                                plan.isSubscribed = getBoolean(jp);
                            } else if (fieldName.equals("vod_providers")) {

                                // Providers get their own order, counted from 0 within this plan
                                // in array order. The list is copied into a right-sized array, so
                                // providers.length equals the number of provider objects read.
                                ArrayList<VodProvider> providerList = new ArrayList<>();
                                int itemOrder = 0;
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    VodProvider provider = new VodProvider();
                                    provider.order = itemOrder++;

                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        fieldName = jp.getCurrentName();
                                        jp.nextToken();

                                        if (fieldName.equals("short_description")) {
                                            provider.shortDescription = getString(jp);
                                        } else if (fieldName.equals("id")) {
                                            provider.id = getInt(jp);
                                        } else if (fieldName.equals("description")) {
                                            provider.description = getString(jp);
                                        } else if (fieldName.equals("name")) {
                                            provider.name = getString(jp);
                                        }
                                    }

                                    providerList.add(provider);
                                }
                                // An empty vod_providers array yields a zero-length array rather
                                // than leaving the field as it was.
                                plan.providers = new VodProvider[providerList.size()];
                                providerList.toArray(plan.providers);

                            } else if (fieldName.equals("display_price")) {
                                // display_price is stored as the plan's price via getDouble.
                                plan.price = getDouble(jp);
                            } else if (fieldName.equals("channel_packages")) {
                                // Each element is read where the loop's nextToken lands, which is
                                // the number itself. The boxed list is then unboxed into a
                                // primitive array in the same order, so [4,9] gives
                                // channelPackages {4,9}.
                                ArrayList<Long> idList = new ArrayList<>();
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    long val = getLong(jp);
                                    idList.add(val);
                                }
                                plan.channelPackages = new long[idList.size()];
                                for (int i = 0; i < idList.size(); i++) {
                                    plan.channelPackages[i] = idList.get(i).longValue();
                                }

                            } else if (fieldName.equals("name")) {
                                plan.name = getString(jp);
                            } else if (fieldName.equals("vod_packages")) {
                                // Built the same way as the provider list: per-plan order from 0
                                // and a right-sized array holding the packages in JSON order.
                                ArrayList<VodPackage> packages = new ArrayList<>();
                                int itemOrder = 0;
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    VodPackage pkg = new VodPackage();
                                    pkg.order = itemOrder++;

                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        fieldName = jp.getCurrentName();
                                        jp.nextToken();

                                        if (fieldName.equals("description")) {
                                            pkg.description = getString(jp);
                                        } else if (fieldName.equals("short_description")) {
                                            pkg.shortDescription = getString(jp);
                                        } else if (fieldName.equals("id")) {
                                            pkg.id = getInt(jp);
                                        } else if (fieldName.equals("name")) {
                                            pkg.name = getString(jp);
                                        }
                                    }
                                    packages.add(pkg);
                                }
                                plan.packages = new VodPackage[packages.size()];
                                packages.toArray(plan.packages);

                            } else if (fieldName.equals("expiry")) {
                            } else if (fieldName.equals("id")) {
                                // The plan id is read as an int; fields the JSON omits keep
                                // VodPlan's initial values.
                                plan.id = getInt(jp);
                            }

                        }

                        // A plan counts as TV on demand only when it lists at least one VOD
                        // package. If packages is still null here because vod_packages never
                        // appeared, the length check throws and the catch below drops this plan.
                        plan.isTVOnDemandPlan = plan.packages.length > 0;
                        // Each successfully built plan goes to the producer in array order, tagged
                        // with its array position.
                        producer.vodPlanParsed(plan);

                    } catch (Exception ex) {
                        // Catches any exception from building or delivering one plan. The plan is
                        // discarded, and the remaining plans are still read after
                        // moveToNextObjectPosition.
                        log.<Exception>exception("Vod Available Plan Item - failed to parse", ex);
                        moveToNextObjectPosition(jp);
                    }
                }
            }
        }
        // Signals completion after the root object ends, even when some plans were dropped.
        producer.onComplete();
    }

    /**
     * Wraps the plan-flag walker for a String body; the log label is shared with the provider
     * parse.
     */
    public void parseGetPlans(String jsonString, IVodHandler creationHandler) {
        log.debug("VOD Providers start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseGetPlans(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * InputStream form of the plan-flag parse.
     */
    public void parseGetPlans(InputStream inputStream, IVodHandler creationHandler) {
        log.debug("VOD Providers start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseGetPlans(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Walks the same plans layout as parseGetAvailablePlans but keeps only id, name and two flags,
     * and reports each plan to an IVodHandler with no order. plans is found by name among the root
     * fields after the leading START_OBJECT.
     */
    public void parseGetPlans(JsonParser jp, IVodHandler creationHandler) throws JsonParseException, IOException {
        jp.nextToken();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();// move to value

            if (fieldName.equals("plans")) {
                while (jp.nextToken() != JsonToken.END_ARRAY) {

                    try {
                        VodPlan vp = new VodPlan();

                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            fieldName = jp.getCurrentName();
                            jp.nextToken();// move to value

                            if (fieldName.equals("vod_providers")) {

                                // Any token inside a non-empty providers array marks the plan as
                                // movie-on-demand. The walk stops at the first END_ARRAY, so
                                // provider objects are expected to contain no arrays, and an empty
                                // array leaves the flag unset.
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    vp.isMovieOnDemandPlan = true;
                                }
                            } else if (fieldName.equals("vod_packages")) {
                                // Each package object is walked token by token, and the flag is
                                // set only from tokens inside an object. So [{}] leaves
                                // isTVOnDemandPlan unset, while [{"id":1}] sets it.
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        vp.isTVOnDemandPlan = true;
                                    }
                                }
                            } else if (fieldName.equals("channel_packages")) {
                                // Channel package ids are drained without being stored.
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                }
                            } else if (fieldName.equals("id")) {
                                vp.id = getInt(jp);
                            } else if (fieldName.equals("name")) {
                                vp.name = getString(jp);
                            }
                        }

                        // One callback per plan whose fields were read without an exception.
                        creationHandler.vodPlanCreated(vp);
                    } catch (Exception ex) {
                        log.<Exception>exception("Vod Plan Item - failed to parse", ex);
                        moveToNextObjectPosition(jp);
                    }
                }
            }
        }
        creationHandler.onComplete();
    }

    /**
     * Wraps the provider list walker for a String body.
     */
    public void parseVodProviders(String jsonString, IVodHandler creationHandler) {
        log.debug("VOD Providers start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseVodProviders(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * InputStream form of the provider list parse.
     */
    public void parseVodProviders(InputStream inputStream, IVodHandler creationHandler) {
        log.debug("VOD Providers start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseVodProviders(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Takes the first root field's value as the provider array, whatever that field is named,
     * exactly as the package list walker does.
     */
    private void parseVodProviders(JsonParser jp, IVodHandler creationHandler)
            throws JsonParseException, IOException {
        jp.nextToken();
        jp.nextToken();
        String fieldName = jp.getCurrentName();
        jp.nextToken(); // move to value

        // Incremented before the provider is parsed, so a failed provider leaves a gap: if the
        // second of three fails, the handler sees orders 0 and 2.
        int order = 0;
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            try {
                VodProvider p = new VodProvider();
                p.order = order++;

                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    fieldName = jp.getCurrentName();
                    jp.nextToken(); // move to value

                    if (fieldName.equals("name")) {
                        p.name = getString(jp);
                    } else if (fieldName.equals("description")) {
                        p.description = getString(jp);
                    } else if (fieldName.equals("id")) {
                        p.id = getInt(jp);
                    } else if (fieldName.equals("short_description")) {
                        p.shortDescription = getString(jp);
                    }
                }
                // One callback per provider, in array order.
                creationHandler.providerCreated(p);

            } catch (Exception ex) {
                log.<Exception>exception("Vod Provider Item - failed to parse", ex);
                moveToNextObjectPosition(jp);
            }
        }
        creationHandler.onComplete();
    }

    /**
     * Wraps the genre grouping walker for a String body.
     */
    public void parseGenres(String jsonString, IVodHandler creationHandler) {
        log.debug("parse Genres");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseGenres(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * InputStream form of the genre grouping parse.
     */
    public void parseGenres(InputStream inputStream, IVodHandler creationHandler) {
        log.debug("parse Genres");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseGenres(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Reports one GenreGrouping per element of the root object's groups array, each carrying the
     * genres listed in its items.
     */
    private void parseGenres(JsonParser jp, IVodHandler creationHandler)
            throws JsonParseException, IOException {
        // The first root field and its value are consumed unread. The loop below then looks for
        // groups among the root fields that follow, which expects that first value to be a scalar.
        jp.nextToken();
        jp.nextToken();
        String fieldName = jp.getCurrentName();
        jp.nextToken(); // move to value

        while (jp.nextToken() != JsonToken.END_OBJECT) {

            fieldName = jp.getCurrentName();
            jp.nextToken();// move to value

            if (fieldName.equals("groups")) {

                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    try {
                        GenreGrouping grouping = new GenreGrouping();
                        // Collects this grouping's genres and is copied to grouping.genres only
                        // after every field of the grouping is read, so items may appear anywhere
                        // in the grouping object.
                        ArrayList<Genre> genres = new ArrayList<>();

                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            fieldName = jp.getCurrentName();
                            jp.nextToken(); // move to value

                            if (fieldName.equals("description")) {
                                grouping.description = getString(jp);
                            } else if (fieldName.equals("title")) {
                                // title fills grouping.name, and base_id further down fills
                                // grouping.id.
                                grouping.name = getString(jp);
                            } else if (fieldName.equals("items")) {

                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    Genre genre = new Genre();

                                    // The catch sits inside the items loop, so a genre that throws
                                    // is dropped alone and the grouping keeps the genres read
                                    // before and after it.
                                    try {
                                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                                            fieldName = getString(jp);
                                            jp.nextToken(); // move to value

                                            if (fieldName.equals("id")) {
                                                genre.id = getLong(jp);
                                            } else if (fieldName.equals("name")) {
                                                // Colons become slashes, so a name such as "Drama :
                                                // Crime" is stored as "Drama / Crime". That is the
                                                // same shape parseVODPackageTitleList builds from
                                                // primary and sub when it looks genres up by name.
                                                genre.name = getString(jp).replace(":", "/");
                                            }
                                        }
                                        genres.add(genre);
                                    } catch (Exception ex) {
                                        log.<Exception>exception("Genre Item - failed to parse", ex);
                                        moveToNextObjectPosition(jp);
                                    }
                                }

                            } else if (fieldName.equals("base_id")) {
                                grouping.id = getInt(jp);
                            } else if (fieldName.equals("order")) {
                                grouping.order = getInt(jp);
                            }

                        }
                        // Copied even when items was absent, which gives a zero-length array.
                        grouping.genres = new Genre[genres.size()];
                        genres.toArray(grouping.genres);
                        // One callback per grouping, in array order.
                        creationHandler.genreGroupingCreated(grouping);

                    } catch (Exception ex) {
                        // Catches failures of the grouping as a whole, including any from the
                        // callback; the partly built grouping and its genres are discarded.
                        log.<Exception>exception("Grouping Genre Item - failed to parse", ex);
                        moveToNextObjectPosition(jp);

                    }
                }
            }
        }
        creationHandler.onComplete();
    }

    /**
     * Wraps the package mapping walker for a String body, reporting to an
     * IVodPackageMappingProducer.
     */
    public void parseVODPackageMappings(String jsonString, IVodPackageMappingProducer creationHandler) {
        log.debug("parse Vod Package Mappings");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseVODPackageMappings(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * InputStream form of the package mapping parse.
     */
    public void parseVODPackageMappings(InputStream inputStream, IVodPackageMappingProducer creationHandler) {
        log.debug("parse Vod Package Mappings");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseVODPackageMappings(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Uses the same root layout as the genre parse: groups is looked for after the first root
     * field, and each group becomes one VodPackageMapping.
     */
    private void parseVODPackageMappings(JsonParser jp, IVodPackageMappingProducer creationHandler)
            throws JsonParseException, IOException {
        // The first root field and its value are consumed unread, so that value is expected to be
        // a scalar.
        jp.nextToken();
        jp.nextToken();
        String fieldName = jp.getCurrentName();
        jp.nextToken(); // move to value

        while (jp.nextToken() != JsonToken.END_OBJECT) {

            fieldName = jp.getCurrentName();
            jp.nextToken();// move to value

            if (fieldName.equals("groups")) {

                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    try {
                        VodPackageMapping vodPackageMapping = new VodPackageMapping();
                        // Receives the ids of every item in this group, in item order.
                        ArrayList<Long> packageArray = new ArrayList<>();

                        while (jp.nextToken() != JsonToken.END_OBJECT) {

                            fieldName = jp.getCurrentName();
                            jp.nextToken(); // move to value

                            if (fieldName.equals("description")) {
                                vodPackageMapping.description = getString(jp);
                            } else if (fieldName.equals("title")) {
                                vodPackageMapping.name = getString(jp);
                            } else if (fieldName.equals("items")) {

                                while (jp.nextToken() != JsonToken.END_ARRAY) {

                                    try {
                                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                                            fieldName = getString(jp);
                                            jp.nextToken(); // move to value

                                            // Only an item's id is kept; an item with no id adds
                                            // nothing to the mapping.
                                            if (fieldName.equals("id")) {
                                                packageArray.add(getLong(jp));
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // An item that fails after its id was added keeps that id,
                                        // because ids go straight into packageArray rather than
                                        // through a per-item object.
                                        log.<Exception>exception("Package Vod Item - failed to parse", ex);
                                        moveToNextObjectPosition(jp);
                                    }

                                }

                            } else if (fieldName.equals("base_id")) {
                                vodPackageMapping.id = getInt(jp);
                            } else if (fieldName.equals("order")) {
                                vodPackageMapping.order = getInt(jp);
                            }
                        }

                        // Unboxed into a primitive array in item order: items [{"id":5},{"id":9}]
                        // give packageIds {5,9}, and a group without items gets a zero-length
                        // array.
                        vodPackageMapping.packageIds = new long[packageArray.size()];
                        for (int i = 0; i < packageArray.size(); i++) {
                            vodPackageMapping.packageIds[i] = packageArray.get(i);
                        }

                        // One callback per group, in array order.
                        creationHandler.packageMappingParsed(vodPackageMapping);

                    } catch (Exception ex) {
                        log.<Exception>exception("Vod Package Item - failed to parse", ex);
                        moveToNextObjectPosition(jp);

                    }
                }
            }
        }
        creationHandler.onComplete();
    }

    /**
     * Wraps the featured walker for a String body. The walker catches its own parsing exceptions,
     * so once the parser exists the handler gets onComplete rather than error.
     */
    public void parseFeaturedVODs(String jsonString, IVodHandler creationHandler) {
        log.debug("parse Featured VODs");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseFeaturedVODs(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * InputStream form of the featured parse.
     */
    public void parseFeaturedVODs(InputStream inputStream, IVodHandler creationHandler) {
        log.debug("parse Featured VODs");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseFeaturedVODs(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Skips the first root field and its value, then takes the second root field's value as the
     * featured array, whatever either field is named.
     */
    private void parseFeaturedVODs(JsonParser jp, IVodHandler creationHandler)
            throws JsonParseException, IOException {
        // This outer catch takes any exception from the prologue or the array walk, logs it and
        // falls through to onComplete. This walker never calls error on the handler itself.
        try {
            jp.nextToken();
            jp.nextToken();
            String fieldName = jp.getCurrentName();
            jp.nextToken(); // move to value

            // Steps onto the second root field's name, then onto its value, which should be the
            // START_ARRAY the loop below walks.
            jp.nextToken();
            fieldName = jp.getCurrentName();
            jp.nextToken(); // move to value

            while (jp.nextToken() != JsonToken.END_ARRAY) {
                try {
                    // One FeaturedItem per array element; only id and order are kept.
                    FeaturedItem item = new FeaturedItem();

                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                        fieldName = getString(jp);
                        jp.nextToken(); // move to value

                        // id fills titleId and order fills featuredOrder.
                        if (fieldName.equals("id")) {
                            item.titleId = getInt(jp);
                        } else if (fieldName.equals("order")) {
                            item.featuredOrder = getInt(jp);
                        } else if (fieldName.equals("data")) {
                            // The data object is drained up to its first END_OBJECT and discarded,
                            // which expects data to hold no nested object.
                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                            }
                        }
                    }

                    // One callback per featured element, in array order.
                    creationHandler.featuredCreated(item);
                } catch (Exception ex) {
                    log.<Exception>exception("Featured Item - failed to parse", ex);
                    moveToNextObjectPosition(jp);
                }
            }
        } catch (Exception ex) {
            // Any failure here ends the walk early but still leads to onComplete below.
            log.<Exception>exception("Featured - failed to parse", ex);
        }
        creationHandler.onComplete();
    }

    /**
     * Wraps the title walker for a String body. Exceptions other than JsonParseException and
     * IOException, such as one raised by a null genres array, are not caught here and leave this
     * method.
     */
    public void parseVODPackageTitleList(String jsonString, IVodHandler creationHandler,
                                         Genre[] genres) {
        log.debug("Parse VOD Package Titles start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parseVODPackageTitleList(jp, creationHandler, genres);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * InputStream form of the title parse, with the same caught and uncaught cases.
     */
    public void parseVODPackageTitleList(InputStream inputStream, IVodHandler creationHandler,
                                         Genre[] genres) {
        log.debug("Parse VOD Package Titles start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parseVODPackageTitleList(jp, creationHandler, genres);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Builds one VideoOnDemand per element of the first root field's array. It resolves genre
     * references against allGenres by name and derives the video type and default genre after all
     * fields are read, then hands each title to vodTitleCreated.
     */
    private void parseVODPackageTitleList(JsonParser jp, IVodHandler creationHandler,
                                          Genre[] allGenres)
            throws JsonParseException, IOException {
        // Declared outside the loop so the JsonParseException handler can name the title that
        // failed.
        VideoOnDemand vod = null;

        // Keyed by genre name, and a later genre with the same name replaces an earlier one.
        // Hashtable rejects null keys, so allGenres and every name in it must be non-null, or a
        // NullPointerException escapes before any title is read.
        Hashtable<String, Genre> genresLookup = new Hashtable<>();
        for (Genre genre : allGenres) {
            genresLookup.put(genre.name, genre);
        }

        // Same prologue as the package list: the cursor ends on the array that is the first root
        // field's value.
        jp.nextToken();
        jp.nextToken();
        String fieldName = jp.getCurrentName();
        jp.nextToken(); // move to value

        while (jp.nextToken() != JsonToken.END_ARRAY) {
            try {
                vod = new VideoOnDemand();
                // Each field name runs down the chain below. Names that match nothing are logged
                // at debug level, and their values are passed over only when scalar.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    fieldName = jp.getCurrentName();
                    jp.nextToken(); // move to value

                    if (fieldName.equals("id")) {
                        vod.id = getInt(jp);
                        if (vod.id == 1513)
                        {
                            log.debug("Unrecognised field: " + fieldName);
                        }
                    } else if (fieldName.equals("external_data")) {
                        // Reads the nested facebook and rotten_tomatoes values as raw text. The
                        // top-level facebook and rotten_tomatoes keys further down write the same
                        // fields, so whichever comes later in the title wins.
                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            fieldName = jp.getCurrentName();
                            jp.nextToken(); // move to value
                            if (fieldName.equals("facebook")) {
                                vod.facebookId = jp.getText();
                            } else if (fieldName.equals("rotten_tomatoes")) {
                                vod.rottenTomatoes = jp.getText();
                            }
                        }
                    } else if (fieldName.equals("genres")) {
                        // Each entry is an object with primary and an optional sub; the matched
                        // genres keep the order the title lists them.
                        ArrayList<Genre> genres = new ArrayList<>();
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            // sub defaults to the empty string, so an entry with only primary
                            // looks up the primary name alone; primary "Drama" with sub "Crime"
                            // looks up "Drama / Crime".
                            String genrePrimary = null;
                            String genreSub = "";

                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                fieldName = jp.getCurrentName();
                                jp.nextToken(); // move to value

                                if (fieldName.equals("primary")) {
                                    genrePrimary = jp.getText();
                                } else if (fieldName.equals("sub")) {
                                    genreSub = jp.getText();
                                }
                            }
                            // An entry without primary is skipped silently. A built name absent
                            // from the lookup is logged as a warning and skipped.
                            if (genrePrimary != null) {
                                String genreName = genrePrimary;
                                if (!StringUtil.isNullOrEmpty(genreSub)) {
                                    genreName += " / " + genreSub;
                                }
                                Genre genre = genresLookup.get(genreName);
                                if (genre != null) {
                                    genres.add(genre);
                                } else {
                                    log.warning("Could not find genre: " + genreName);
                                }
                            }
                        }
                        // Set whenever a genres key is present, possibly to a zero-length array
                        // when no entry matched.
                        vod.genres = genres.toArray(new Genre[0]);
                    } else if (fieldName.equals("assets")) {
                        // Records whether an hlsmain array has been seen in this assets object.
                        // Once it is set, main entries read later are ignored; main entries read
                        // earlier have already been applied and may be overwritten by hlsmain.
                        boolean hlsmainTakesPrecedence = false;
                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            fieldName = jp.getCurrentName();
                            jp.nextToken(); // move to value

                            if (fieldName.equals("main")) {
                                // Each asset is read into locals first, so the decision after its
                                // object sees is_hls, id and path together whatever their key
                                // order.
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    boolean isHls = false;
                                    long assetId = 0;
                                    String urlPath = "";
                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        fieldName = jp.getCurrentName();
                                        jp.nextToken(); // move to value
                                        if (fieldName.equals("id")) {
                                            assetId = getLong(jp);
                                        } else if (fieldName.equals("is_hls")) {
                                            isHls = getBoolean(jp);
                                        } else if (fieldName.equals("path")) {
                                            urlPath = getString(jp);
                                        } else if (fieldName.equals("duration")) {
                                            // duration from any main or hlsmain asset overwrites
                                            // vod.duration, and the last one read wins; the
                                            // title-level duration key is ignored.
                                            vod.duration = getInt(jp);
                                        } else if (fieldName.equals("captions")) {
                                            // captions is drained to its first END_OBJECT, which
                                            // expects the captions object to be flat.
                                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                            }
                                            ;
                                        }
                                    }
                                    // An HLS asset sets isHls and urlPath, and any other asset
                                    // sets assetId and marks the title STB-playable; isHls is only
                                    // ever set to true here. With main
                                    // [{"id":7,"is_hls":false},{"is_hls":true,"path":"p"}] the
                                    // title ends with assetId 7, isStbPlayable true, isHls true
                                    // and urlPath "p".
                                    if (!hlsmainTakesPrecedence) {
                                        if (isHls) {
                                            vod.isHls = isHls;
                                            vod.urlPath = urlPath;
                                        } else {
                                            vod.assetId = assetId;
                                            vod.isStbPlayable = true;
                                        }
                                    }
                                }
                            } else if (fieldName.equals("hlsmain")) {
                                // Set before the entries are read, so a main array appearing later
                                // in this assets object changes nothing.
                                hlsmainTakesPrecedence = true;
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    boolean isHls = false;
                                    long assetId = 0;
                                    String urlPath = "";
                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        fieldName = jp.getCurrentName();
                                        jp.nextToken(); // move to value
                                        if (fieldName.equals("id")) {
                                            assetId = getLong(jp);
                                        } else if (fieldName.equals("is_hls")) {
                                            isHls = getBoolean(jp);
                                        } else if (fieldName.equals("path")) {
                                            urlPath = getString(jp);
                                        } else if (fieldName.equals("duration")) {
                                            vod.duration = getInt(jp);
                                        } else if (fieldName.equals("captions")) {
                                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                            }
                                            ;
                                        }
                                    }
                                    // The same HLS versus STB rule as for main, applied to every
                                    // hlsmain entry without the precedence check; the last entry
                                    // of each kind wins.
                                    if (isHls) {
                                        vod.isHls = isHls;
                                        vod.urlPath = urlPath;
                                    } else {
                                        vod.assetId = assetId;
                                        vod.isStbPlayable = true;
                                    }
                                }
                            } else if (fieldName.equals("phone_low_trailer")) {
                                // Each phone and tablet trailer array keeps only a path. With
                                // several entries the last path read wins, and entries without a
                                // path leave the field unchanged.
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        fieldName = jp.getCurrentName();
                                        jp.nextToken(); // move to value
                                        if (fieldName.equals("path")) {
                                            vod.phoneLowTrailer = getString(jp);
                                        } else if (fieldName.equals("captions")) {
                                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                            }
                                            ;
                                        }
                                    }
                                }
                            } else if (fieldName.equals("phone_high_trailer")) {
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        fieldName = jp.getCurrentName();
                                        jp.nextToken(); // move to value
                                        if (fieldName.equals("path")) {
                                            vod.phoneHighTrailer = getString(jp);
                                        } else if (fieldName.equals("captions")) {
                                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                            }
                                            ;
                                        }
                                    }
                                }
                            } else if (fieldName.equals("tablet_low_trailer")) {
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        fieldName = jp.getCurrentName();
                                        jp.nextToken(); // move to value
                                        if (fieldName.equals("path")) {
                                            vod.tabletLowTrailer = getString(jp);
                                        } else if (fieldName.equals("captions")) {
                                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                            }
                                            ;
                                        }
                                    }
                                }
                            } else if (fieldName.equals("tablet_high_trailer")) {
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        fieldName = jp.getCurrentName();
                                        jp.nextToken(); // move to value
                                        if (fieldName.equals("path")) {
                                            vod.tabletHighTrailer = getString(jp);
                                        } else if (fieldName.equals("captions")) {
                                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                            }
                                            ;
                                        }
                                    }
                                }
                            } else if (fieldName.equals("trailer")) {
                                // Reads each trailer entry into locals and decides only after its
                                // object ends.
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    boolean isHls = false;
                                    String hlsPath = null;
                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        fieldName = jp.getCurrentName();
                                        jp.nextToken(); // move to value
                                        if (fieldName.equals("is_hls")) {
                                            isHls = getBoolean(jp);
                                        } else if (fieldName.equals("path")) {
                                            hlsPath = getString(jp);
                                        } else if (fieldName.equals("captions")) {
                                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                            }
                                            ;
                                        }
                                    }
                                    // Only an entry flagged is_hls with a non-empty path sets
                                    // hlsTrailer. Later qualifying entries overwrite earlier ones,
                                    // and non-HLS entries change nothing.
                                    if (isHls && !StringUtil.isNullOrEmpty(hlsPath)) {
                                        vod.hlsTrailer = hlsPath;
                                    }
                                }
                            } else {
                                // Any other asset key is expected to hold an array of objects
                                // whose only nested value is a captions object; it is drained
                                // without storing anything.
                                while (jp.nextToken() != JsonToken.END_ARRAY) {
                                    while (jp.nextToken() != JsonToken.END_OBJECT) {
                                        fieldName = jp.getCurrentName();
                                        jp.nextToken(); // move to value
                                        if (fieldName.equals("captions")) {
                                            while (jp.nextToken() != JsonToken.END_OBJECT) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (fieldName.equals("available_from")) {
                        // available_from is read as milliseconds since the epoch.
                        vod.availableFrom = new Date(jp.getLongValue());
                    } else if (fieldName.equals("available_to")) {
                        // Example: a value of 1000 becomes a Date at 999 milliseconds after the
                        // epoch.
                        long dateTicks = jp.getLongValue() - 1; // remove one MS off of the expired date
                        vod.availableTo = new Date(dateTicks);
                    } else if (fieldName.equals("duration")) {
                        //Ignored
                    } else if (fieldName.equals("flags")) {
                        vod.flags = getInt(jp);
                    } else if (fieldName.equals("provider_id")) {
                        vod.providerId = getInt(jp);
                    } else if (fieldName.equals("package_id")) {
                        vod.packageId = getInt(jp);
                    } else if (fieldName.equals("rating")) {
                        vod.rating = getInt(jp);
                    } else if (fieldName.equals("children_count")) {
                        // children_count is stored as totalEpisodes.
                        vod.totalEpisodes = getInt(jp);
                    } else if (fieldName.equals("banner")) {
                        //Ignored
                    } else if (fieldName.equals("type")) {
                        // Only the exact string MOVIES sets the movie type here. Any other type
                        // value leaves videoType to be derived after the field loop.
                        String typeStr = getString(jp);
                        if (typeStr.equals("MOVIES")) {
                            vod.videoType = VideoOnDemand.VideoTypeMovie;
                        }
                    } else if (fieldName.equals("title")) {
                        vod.title = getString(jp);
                    } else if (fieldName.equals("synopsis")) {
                        vod.synopsis = getString(jp);
                    } else if (fieldName.equals("price")) {
                    } else if (fieldName.equals("price_list_id")) {
                        // price_list_id is kept as a string. price and isPurchased are recognised
                        // but their values are discarded.
                        vod.priceListId = getString(jp);
                    } else if (fieldName.equals("isPurchased")) {
                    } else if (fieldName.equals("thumbnail")) {
                        vod.thumbnail = getString(jp);
                    } else if (fieldName.equals("landscape_thumbnail")) {
                        vod.landscapeThumbnail = getString(jp);
                    } else if (fieldName.equals("parent_id")) {
                        vod.parentId = getInt(jp);
                    } else if (fieldName.equals("warning_codes")) {
                        // warning_codes is stored unchanged as the consumer advice string.
                        vod.consumerAdviceWarning = getString(jp);
                    } else if (fieldName.equals("cast")) {
                        vod.cast = getString(jp);
                    } else if (fieldName.equals("facebook")) {
                        vod.facebookId = getString(jp);
                    } else if (fieldName.equals("rotten_tomatoes")) {
                        vod.rottenTomatoes = getString(jp);
                    } else if (fieldName.equals("director")) {
                        vod.director = getString(jp);
                    } else if (fieldName.equals("year_production") ||
                            fieldName.equals("language")) {
                        //Ignore these
                    } else if (fieldName.equals("country")) {
                        vod.country = getString(jp);
                    } else if (fieldName.equals("search_words")) {
                        // search_words is walked as an array of arrays: each outer step lands on
                        // an inner START_ARRAY and the inner loop drains it, and nothing is kept.
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                            }
                        }
                    } else {
                        // Only the name is logged; a scalar value is then passed over on the next
                        // pass.
                        log.debug("Unrecognised field: " + fieldName);
                    }
                }
                // 1 = movie, 2 = top-level title, 3 = child title
                if (vod.videoType != VideoOnDemand.VideoTypeMovie) {
                    // Runs after all fields are read, so the result does not depend on whether
                    // type comes before parent_id; a non-movie with parentId 0 becomes a show,
                    // otherwise an episode.
                    vod.videoType = (vod.parentId == 0) ? VideoOnDemand.VideoTypeShow : VideoOnDemand.VideoTypeEpisode;
                }
                // defaultGenre takes the name of the first genre that matched the lookup, in the
                // title's own order. A title with no matched genre keeps whatever defaultGenre
                // VideoOnDemand starts with.
                if (vod.genres != null && vod.genres.length > 0) {
                    vod.defaultGenre = vod.genres[0].name;
                }
                // One callback per title whose fields were read without a caught exception.
                creationHandler.vodTitleCreated(vod);

            } catch (JsonParseException e) {
                // Only JsonParseException and IOException are caught per title, each reported to
                // both the log and error before moving on. The handler can therefore get several
                // error calls followed by onComplete, while any other exception ends the walk and
                // escapes the public overloads.
                String errorMsg;
                if (!StringUtil.isNullOrEmpty(vod.title)) {
                    errorMsg = "(Inner) Error parsing " + vod.title;
                } else {
                    errorMsg = "(Inner) Error parsing VOD";
                }
                log.<JsonParseException>exception(errorMsg, e);
                creationHandler.error(errorMsg);
                moveToNextObjectPosition(jp);
            } catch (IOException e) {
                // The IO branch reports a fixed message and does not use the title.
                log.<IOException>exception("(Inner) IO Exception in parse vod titles", e);
                creationHandler.error("(Inner) IO Exception in parse vod item");
                moveToNextObjectPosition(jp);
            }
        }
        creationHandler.onComplete();
    }

    /**
     * Wraps the price walker for a String body.
     */
    public void parsePrices(String jsonString, IVodHandler creationHandler) {
        log.debug("Parse Prices start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(jsonString);
            parsePrices(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * InputStream form of the price parse.
     */
    public void parsePrices(InputStream inputStream, IVodHandler creationHandler) {
        log.debug("Parse Prices start");
        try {
            JsonParser jp = jsonFactory.createJsonParser(inputStream);
            parsePrices(jp, creationHandler);

        } catch (JsonParseException e) {
            log.<JsonParseException>exception("Json Parse Exception", e);
            creationHandler.error("JsonParseException");
        } catch (IOException e) {
            log.<IOException>exception("IO Exception", e);
            creationHandler.error("IO Exception");
        }
    }

    /**
     * Public like parseGetAvailablePlans, so the caller's parser must be positioned before the
     * root object. The first root field's value is taken as the price array, whatever its name.
     */
    public void parsePrices(JsonParser jp, IVodHandler creationHandler)
            throws JsonParseException, IOException {
        // Same prologue as the package list: START_OBJECT, the first field name, then the array
        // start.
        jp.nextToken();
        jp.nextToken();
        String fieldName = jp.getCurrentName();
        jp.nextToken(); // move to value

        while (jp.nextToken() != JsonToken.END_ARRAY) {
            try {
                // One VideoOnDemandPrice per element; keys the JSON omits keep the object's
                // initial values.
                VideoOnDemandPrice price = new VideoOnDemandPrice();
                while (jp.nextToken() != JsonToken.END_OBJECT) {

                    fieldName = jp.getCurrentName();
                    jp.nextToken(); // move to value

                    // _deleted_conflicts is drained to its END_ARRAY, which fits a flat list.
                    if (fieldName.equals("_deleted_conflicts")) {
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                        }
                    } else if (fieldName.equals("id")) {
                        // The entry's string id is stored as priceListId, the field name the title
                        // parser fills from price_list_id; price_id goes separately into priceId.
                        price.priceListId = getString(jp);
                    } else if (fieldName.equals("price_id")) {
                        price.priceId = getInt(jp);
                    } else if (fieldName.equals("duration")) {
                        price.purchaseDurationInSeconds = getInt(jp);
                    } else if (fieldName.equals("title_id")) {
                        price.titleId = getInt(jp);
                    } else if (fieldName.equals("price")) {
                        // price is read with getDouble; duration and title_id above are stored as
                        // ints without conversion.
                        price.price = getDouble(jp);
                    }
                }
                // One callback per price entry, in array order.
                creationHandler.priceCreated(price);

            } catch (JsonParseException e) {
                // As with titles, a failed entry yields both a log entry and an error call, and
                // the walk continues, so errors can precede onComplete. Exceptions of other types
                // are not caught here.
                log.<JsonParseException>exception("Jason Exception caught parsing prices", e);
                creationHandler.error("Jason Exception caught parsing item prices");
                moveToNextObjectPosition(jp);

            } catch (IOException e) {
                log.<IOException>exception("IO Exception caught parsing prices", e);
                creationHandler.error("IO Exception caught parsing prices");
                moveToNextObjectPosition(jp);
            }
        }
        // Reached after the price array ends, including when some entries failed.
        creationHandler.onComplete();
    }
}
