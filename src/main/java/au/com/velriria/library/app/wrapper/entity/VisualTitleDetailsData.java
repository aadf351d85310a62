/*
 * Wraps one TitleDetails record together with its resolved genre, the shared price-rule maps and
 * an optional parent id, so that screens can ask display, pricing and purchase questions about a
 * title. Most accessors read straight through to titleDetails, flag questions test bits with
 * TitleFlag.hasFlag, and pricing, entitlement, state and URL questions go to singleton managers.
 * getChildren wraps each child record in a new instance that shares the same price maps and takes
 * this title's id as its parent id. The recursive episode count and the season status logic both
 * work over those child wrappers or records. The object is Parcelable so it can be passed between
 * Android components, and its price rules are computed lazily and then cached.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.ContentViewManager;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.PriceRuleManager;
import au.com.velriria.library.app.common.PurchaseCheck;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.TitleFlag;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.communication.entity.PriceRule;
import au.com.velriria.library.communication.entity.authenticate.Entitlement;
import au.com.velriria.library.communication.entity.titles.AssetItem;
import au.com.velriria.library.communication.entity.titles.ExternalData;
import au.com.velriria.library.communication.entity.titles.Genre;
import au.com.velriria.library.communication.entity.titles.RottenTomatoes;
import au.com.velriria.library.communication.entity.titles.RottenTomatoesContent;
import au.com.velriria.library.communication.entity.titles.RottenTomatoesLinks;
import au.com.velriria.library.communication.entity.titles.RottenTomatoesRatings;
import au.com.velriria.library.communication.entity.titles.TitleDetails;
import au.com.velriria.library.communication.type.ContentFormat;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.SubscriptionManager;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.type.Plan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Besides reading data, the class implements PurchaseCheck, which lets the interface's shared
 * logic inspect this item and its children when deciding whether everything has been bought.
 */
public class VisualTitleDetailsData implements Parcelable, PurchaseCheck{

    /**
     * The wrapped record, which almost every method dereferences without a null check, so an
     * instance is only usable when this is set.
     */
    private TitleDetails titleDetails;
    /**
     * The display genre, either passed in already resolved or produced by findGenre, so it is "No
     * Info" rather than null on that path.
     */
    private String genre;
    /**
     * Lazy cache for getPriceRules, where null means the rules have not been computed yet;
     * parceling fills it on the receiving side.
     */
    private PriceRule[] priceRules = null;
    /**
     * This map and titlePriceVariants are handed unchanged to every child from getChildren and
     * passed, with a title id, to PriceRuleManager.
     */
    private Map<String, PriceRule> priceRuleMap;
    private Map<String, List<String>> titlePriceVariants;
    /**
     * Only the genre-map constructor and the parcel constructor set this, so children built by
     * getChildren hold null here and their own children resolve to "No Info".
     */
    private Map<String, Genre> genreMap;
    /**
     * Set only through the five-argument constructor or a parcel, so top-level items built from a
     * genre map keep this null.
     */
    private String parentId;


    //**************************************************************************************************
    //region Constructor
    //**************************************************************************************************
    protected VisualTitleDetailsData(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them: title details,
        // genre, price rules, the three maps, then the parent id.
        titleDetails = (TitleDetails) in.readValue(TitleDetails.class.getClassLoader());
        genre = in.readString();
        // Reading the array here fills the cache, so getPriceRules on the receiving side does not
        // ask PriceRuleManager again.
        priceRules = in.createTypedArray(PriceRule.CREATOR);
        // These casts are unchecked; the maps come back as the deserialized copies written by
        // writeToParcel.
        priceRuleMap= (Map)in.readSerializable();
        titlePriceVariants= (Map)in.readSerializable();
        genreMap= (Map)in.readSerializable();
        parentId = in.readString();

    }

    /**
     * Used by getChildren for child items: the genre arrives already resolved and genreMap is left
     * null.
     */
    public VisualTitleDetailsData(TitleDetails titleDetails, String genre,  String parentId, Map<String, PriceRule> priceRuleMap, Map<String, List<String>> titlePriceVariants) {
        this.titleDetails = titleDetails;
        this.genre= genre;
        this.priceRuleMap = priceRuleMap;
        this.titlePriceVariants = titlePriceVariants;
        this.parentId = parentId;

    }

    /**
     * Used for top-level items, which get no parent id; titleDetails must be non-null because the
     * genre is resolved immediately.
     */
    public VisualTitleDetailsData(TitleDetails titleDetails, Map<String, Genre> genreMap, Map<String, PriceRule> priceRuleMap, Map<String, List<String>> titlePriceVariants) {
        this.titleDetails = titleDetails;
        this.priceRuleMap = priceRuleMap;
        this.titlePriceVariants = titlePriceVariants;
        this.genreMap = genreMap;
        // For example, genre ids ["g7","g2"] with only "g2" present in genreMap give g2's primary
        // genre name.
        this.genre= findGenre(titleDetails.getGenreIdList(), genreMap);
    }
    //**************************************************************************************************
    //endregion
    //**************************************************************************************************

    //**************************************************************************************************
    //region Parcelable
    //**************************************************************************************************
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(titleDetails);
        dest.writeString(genre);
        // Calling getPriceRules rather than reading the field forces the lazy computation before
        // writing, so PriceRuleManager is consulted at write time if the cache is still empty.
        dest.writeTypedArray(getPriceRules(), 0);
        // Each map must be a Serializable implementation such as HashMap, otherwise this cast
        // throws ClassCastException; a null map is written and read back as null.
        dest.writeSerializable((Serializable)priceRuleMap);
        dest.writeSerializable( (Serializable)titlePriceVariants);
        dest.writeSerializable( (Serializable)genreMap);
        dest.writeString(parentId);

    }

    public int describeContents() {
        return 0;
    }
    //**************************************************************************************************
    //endregion
    //**************************************************************************************************

    //**************************************************************************************************
    //region Methods
    //**************************************************************************************************
    public boolean hasRatingsAndReviews() {
        // Missing scores come back as -1, so a score of exactly 0 also counts as having no rating
        // here.
        return getCriticRating()>0 || getAudienceRating()>0;
    }

    public boolean hasCastAndCrew() {
        // True when there is at least one non-blank director name or at least one cast entry.
        return !getDirectorsList().isEmpty() || !getCastList().isEmpty();

    }

    public String getBaseId(){
        // Always null for this type.
        return null;
    }

    public String getParentId(){
        return parentId;
    }

    public String getTitleId() {
        return titleDetails.getId();
    }

    public String getBaseItemid() {
        return titleDetails.getBaseItemId();
    }

    public String getPackageId() {
        return titleDetails.getPackageId();
    }

    public int getFlags() {
        return titleDetails.getFlags();
    }

    /**
     * The result is computed once and then reused; if PriceRuleManager returns null, the lookup
     * simply repeats on the next call.
     */
    public PriceRule[] getPriceRules() {

        if (priceRules == null) {
            setPriceRules();

        }
        return priceRules;
    }

    private void setPriceRules() {
        priceRules= PriceRuleManager.getInstance().getPriceRules(priceRuleMap, titlePriceVariants, getTitleId());
    }

    /**
     * Unlike getPriceRules, this is not cached and asks PriceRuleManager on every call.
     */
    public PriceRule getFromPriceRule() {
        return PriceRuleManager.getInstance().getFromPriceRule(priceRuleMap,titlePriceVariants,getTitleId());
    }

    public String getTitle() {
        return titleDetails.getTitle();
    }

    /**
     * A plain item is its own root.
     */
    public VisualTitleDetailsData getRootItem() {
        return this;
    }

    public String getSynopsis() {
        return titleDetails.getSynopsis();
    }

    public String getSourceProgramId() {
        return titleDetails.getSourceProgramId();
    }

    public String getSourceChannelId() {
        return titleDetails.getSourceChannelId();
    }

    public boolean isDownloadable() {
        return TitleFlag.hasFlag(TitleFlag.Downloadable, titleDetails.getFlags());
    }

    public TitleStatus getTitleStatus(final Context context, final List<String>liveTvProviderList, final Map<String, List<String>> providerChannelMap ) {
        // The base state comes from StateManager, using this title's id, package, flags and
        // subtype together with the supplied provider data.
        TitleStatus titleStatus= StateManager.getInstance().getTitleStatus(context, getTitleId(),liveTvProviderList,getPackageId(),providerChannelMap,getFlags(),getSubType());
        // A season that would show BuyRent but has at least one directly attached free-trial
        // episode is reported as FreeTrial instead, so the season offers its free episodes first.
        if (getSubType()== ContentSubType.Season && titleStatus== TitleStatus.BuyRent && containsFreeChildren())
             titleStatus=TitleStatus.FreeTrial;

        return titleStatus;
    }

    /**
     * Picks the plan whose id is both known to SubscriptionManager and listed on the title, taking
     * the lowest id in string order; it returns null when there is no plan map or no overlap.
     */
    public Plan getTheRecommendedPlan() {
       Map<String,Plan> planMap= SubscriptionManager.getPlanMap();

        if (planMap!=null && titleDetails!=null)
        {
            // Working on a copy matters, because calling retainAll on planMap.keySet() directly
            // would remove entries from the shared plan map.
            List<String> keySetList = new ArrayList<>(planMap.keySet());
            keySetList.retainAll(titleDetails.getPlans());
            if (keySetList.size()>0){
                // For example, known ids {"b","a","c"} and title plans ["c","a"] leave ["a","c"],
                // and "a" wins; the order is lexicographic, so "10" sorts before "9".
                Collections.sort(keySetList);
                return planMap.get(keySetList.get(0));
            }
        }
        return null;
    }

    public boolean isPurchasable(List<String> planList) {
        return PriceRuleManager.getInstance().isPurchasable(planList,getTitleId());
    }

    public String getSeasonNumber() {
        return titleDetails.getSeasonNumber();
    }

    public List<String> getContentFormatList() {
        return titleDetails.getAvailableFormatList();
    }

    public boolean isHD() {
        // HD and SD are decided by exact string matches in the format list, while 4K is decided by
        // a flag bit instead.
        return isSelectedDensity(titleDetails.getAvailableFormatList(), ContentFormat.HighDefinition);
    }

    public boolean isSD() {
        return isSelectedDensity(titleDetails.getAvailableFormatList(), ContentFormat.StandardDefinition);
    }

    public boolean is4k() {
        return TitleFlag.hasFlag(TitleFlag.HighDefinition4K, titleDetails.getFlags());
    }

    public boolean isNPVOD() {
        return TitleFlag.hasFlag(TitleFlag.NPVOD, titleDetails.getFlags());
    }

    public boolean isCloseCaption() {
        return TitleFlag.hasFlag(TitleFlag.ClosedCaptioned, titleDetails.getFlags());

    }

    public boolean isSurroundSound() {
        return TitleFlag.hasFlag(TitleFlag.SurroundSound, titleDetails.getFlags());
    }

    public boolean isWideScreen(){
        return TitleFlag.hasFlag(TitleFlag.WideScreen, titleDetails.getFlags());
    }

    public boolean isHls() {
        // True only when ContentViewManager can build an HLS URL for this title.
        String url= ContentViewManager.getInstance().getItemHlsUrl(titleDetails, null);
        return url!=null;
    }

    public String getProviderId() {
        return titleDetails.getProviderId();
    }

    public int getParentalLevel() {
        return titleDetails.getParentalLevel();
    }


    public String getWarningCode() {
        return titleDetails.getWarningCodes();
    }

    public List<String> getDirectorsList() {

        List<String> list= new ArrayList<>();
        // Names are split on commas, trimmed and blank entries dropped, so "A, B,,C " gives [A, B,
        // C].
        String[] directorNameArray= titleDetails.getDirector().split(",");

        if (directorNameArray!=null && directorNameArray.length>0){

            for ( String directorName : directorNameArray) {
                directorName= directorName.trim();
                if(directorName!=null && directorName.length()>0)
                    list.add(directorName);
            }
        }
        return list;
    }

    /**
     * Returns null, not an empty list, when the record has no children list; every call builds
     * fresh wrapper objects, so identity is not stable across calls.
     */
    public List<VisualTitleDetailsData> getChildren() {
        List<VisualTitleDetailsData> list= null;

        List<TitleDetails> titleDetailsList= titleDetails.getChildrenList();
        if (titleDetailsList!=null){
            list= new ArrayList<>();
            for (TitleDetails item: titleDetailsList) {

                // Each child's genre is resolved against this item's genreMap, and the child
                // records this title's id as its parent id.
                String genre= findGenre(item.getGenreIdList(), genreMap);
                VisualTitleDetailsData visualTitleDetailsData= new VisualTitleDetailsData(item, genre, getTitleId(), priceRuleMap, titlePriceVariants);
                list.add(visualTitleDetailsData);
            }

        }
        return list;
    }

    public int getDuration() {
        return titleDetails.getDuration();
    }

    public int getDurationInMilliseconds() {
        return titleDetails.getDurationInMilliseconds();
    }

    public List<String> getCastList() {

        // The regex splits on ",-" or on a comma followed by a space, so "A, B,-C" gives [A, B, C]
        // but "A,B" stays one entry; Arrays.asList returns a fixed-size list that cannot be added
        // to.
        if (ObjectTool.isNullOrEmpty(titleDetails.getCast()))
            return new ArrayList<>();
        else
            return Arrays.asList(titleDetails.getCast().split(",-|, "));

    }

    public TitleDetails getTitleDetails() {
        return titleDetails;
    }

    @Override
    public boolean allChildrenPurchased(VisualTitleDetailsData parentItems) {
        // Passes this item to the interface's shared implementation, so the outcome depends on
        // this item's children and entitlements.
        return PurchaseCheck.DefaultImpls.allChildrenPurchased(this,parentItems);
    }

    public String getGenre() {
        // Callers get an empty string instead of null.
        return genre==null?"":genre;
    }

    public ContentType getType() { return titleDetails.getType();}

    public ContentSubType getSubType() { return titleDetails.getSubType(); }

    /**
     * The title id is a parameter, so this can look up any title, not only this one.
     */
    public Entitlement getEntitlement(String titleId) {
        return EntitlementManager.getInstance().getEntitlement(titleId);
    }

    public boolean isEntitled(String titleId) {
        return EntitlementManager.getInstance().isEntitled(titleId);
    }

    public String getContentHlsUrl() {
        return ContentViewManager.getInstance().getItemHlsUrl(titleDetails, null);
    }

    public int getIntroEnd() {
        return titleDetails.getIntroEnd();
    }

    public int getRecapEnd() {
        return titleDetails.getRecapEnd();
    }

    public int getClosingCreditsStart() {
        return titleDetails.getClosingCreditsStart();
    }

    public int getOpeningCreditsEnd() {
        return titleDetails.getOpeningCreditsEnd();
    }

    /**
     * The expiry time is the same value as the end of availability.
     */
    public long getExpireAt() {
        return getAvailableTo();
    }

    public String getTrailerUrl(final Activity activity) {
        Map<String, AssetItem> map= titleDetails.getAssetItemMap();
        return ContentViewManager.getInstance().getTrailerUrl(activity, map);
    }

    public boolean hasRatingReviewData() {
        // Unlike hasRatingsAndReviews, this is true whenever any Rotten Tomatoes section exists,
        // even when both scores are zero or negative.
        return getRottenTomatoesRatings()!=null || getCriticsConsensus()!=null || getReviewLink()!=null;
    }

    public int getCriticRating() {
        // -1 signals that there are no ratings, which keeps hasRatingsAndReviews' "> 0" test
        // false.
        int rating=-1;
        RottenTomatoesRatings rottenTomatoesRatings=getRottenTomatoesRatings();
        if (rottenTomatoesRatings!=null)
            rating= rottenTomatoesRatings.getCriticsScore();

        return rating;
    }

    public int getAudienceRating() {
        int rating=-1;
        RottenTomatoesRatings rottenTomatoesRatings=getRottenTomatoesRatings();
        if (rottenTomatoesRatings!=null)
            rating= rottenTomatoesRatings.getAudienceScore();

        return rating;
    }

    public String getReviewLink() {

        // The link is taken from content → links → alternate, and a null at any step yields null.
        String reviewLink=null;
        RottenTomatoesContent rottenTomatoesContent = getRottenTomatoesContent();
        if (rottenTomatoesContent!= null){
            RottenTomatoesLinks rottenTomatoesLinks = rottenTomatoesContent.getRottenTomatoesLinks();

            if (rottenTomatoesLinks!=null)
                reviewLink=rottenTomatoesLinks.getAlternate();
        }
        return reviewLink;
    }

    public String getCriticsConsensus() {

        String Consensus=null;
        RottenTomatoesContent rottenTomatoesContent = getRottenTomatoesContent();
        if (rottenTomatoesContent!= null)
            Consensus=rottenTomatoesContent.getCriticsConsensus();

        return Consensus;
    }

    public long getRentalAvailableFrom() {
        return titleDetails.getRentalAvailableFrom();
    }

    public long getAvailableFrom() {
        return titleDetails.getAvailableFrom();
    }

    /**
     * Matching is exact and case-sensitive against the format's value; a null list counts as not
     * matching.
     */
    private boolean isSelectedDensity(List<String> contentFormatList, ContentFormat contentFormat) {
        boolean result= false;
        if(contentFormatList!=null){
            for( String contentFormatString : contentFormatList){
                if(contentFormatString.equals(contentFormat.getValue())){
                    result=true;
                    break;
                }
            }
        }

        return result;
    }

    private RottenTomatoesRatings getRottenTomatoesRatings() {

        RottenTomatoesRatings rottenTomatoesRatings=null;
        // Null at any level of externalData → rottenTomatoes → content → ratings yields null, and
        // the score getters turn that into -1.
        RottenTomatoesContent rottenTomatoesContent = getRottenTomatoesContent();
        if (rottenTomatoesContent!= null)
            rottenTomatoesRatings=rottenTomatoesContent.getRottenTomatoesRatings();

        return rottenTomatoesRatings;
    }

    private RottenTomatoesContent getRottenTomatoesContent() {

        RottenTomatoesContent rottenTomatoesContent=null;
        ExternalData externalData = titleDetails.getExternalData();
        if (externalData!=null){

            RottenTomatoes rottenTomatoes= externalData.getRottenTomatoes();
            if (rottenTomatoes!=null)
                rottenTomatoesContent=rottenTomatoes.getRottenTomatoesContent();
        }
        return rottenTomatoesContent;
    }


    public String getDetailsHeroImageUrl(final Context context) {

        // A regular or catch-up season without the banner flag uses its parent's id for the hero
        // image, so it shows the series artwork; all other items use their own id.
        boolean isSeries = getSubType()== ContentSubType.Season || getSubType()== ContentSubType.CatchUpSeason;
        boolean hasfeaturedBanner = TitleFlag.hasFlag(TitleFlag.HasBannerFlag, titleDetails.getFlags());
        boolean isSeriesFeaturedBanner = isSeries && !hasfeaturedBanner;
        String titleId= isSeriesFeaturedBanner? getParentId(): getTitleId();
        // The string resource is a format that takes the title id first and the hero size string
        // second, and ObjectTool.getCompleteUrl then prefixes the image host.
        String imageTitlepath = String.format(context.getString(R.string.url_image_title_preview), titleId, ImageSize.HERO.getSizeString());
        String urlString= ObjectTool.getCompleteUrl(context.getString(R.string.url_host_image), imageTitlepath);
        return urlString;
    }

    public int getYear(){
        return titleDetails.getYearProduction();
    }

    public boolean isOngoing() {
        return TitleFlag.hasFlag(TitleFlag.OnGoing, titleDetails.getFlags());
    }

    public int getEpisodesCount() {
         return titleDetails.getEpisodeCount();
    }

    public String getEpisodeNumber() {
        return titleDetails.getEpisodeNumber();
    }

    public boolean isPlayable(List<String> list) {
        boolean result=false;
        // Playable when the user holds an entitlement to this title, when every child is reported
        // as purchased, or when the title itself is flagged free trial.
        if (getEntitlement(getTitleId())!=null || allChildrenPurchased(this) || isFreeTrial()
                ){
            result=true;
        }

        return result;
    }

    public int getNumberOfPurchasedEpisodes() {
        return getNumberOfPurchasedEpisodes(this);
    }

    /**
     * An item counts 1 only if it is an Episode with an entitlement, and its children are then
     * summed recursively; free-trial children are skipped together with their subtrees. For
     * example, a season with three episodes, one of them free trial and one entitled, gives 1.
     */
    private int getNumberOfPurchasedEpisodes(VisualTitleDetailsData item) {

        int result=(item.getSubType()==ContentSubType.Episode && getEntitlement(item.getTitleId())!=null)?1:0;

        // getChildren builds new wrappers on each call, so this line and the loop below each
        // create a separate child list.
        if (item.getChildren()!=null){
            for (VisualTitleDetailsData child: item.getChildren()) {
                if (child.isFreeTrial())
                    continue;
                result+=getNumberOfPurchasedEpisodes(child);
            }
        }

        return result;
    }

    /**
     * The first id in list order that exists in the map wins, and its primary name is used; no
     * match, a null input or a null primary name all give "No Info".
     */
    private String findGenre(List<String> genreIdList , Map<String, Genre> genreMap){

        String primaryGenreString=null;
        if (genreMap!=null && genreIdList!=null){
            Genre genre;
            for (int i=0; i<genreIdList.size(); i++) {
                genre= genreMap.get(genreIdList.get(i));

                if (genre!=null){
                    primaryGenreString=genre.getPrimary();
                    break;
                }
            }
        }
        if (primaryGenreString==null)
            primaryGenreString= "No Info" ;

        return primaryGenreString;
    }

    /**
     * Keeps the input order; a null input list gives an empty list rather than null.
     */
    public static List<String> getTitleIds( List<VisualTitleDetailsData> visualTitleDetailsDataList) {

        List<String> titleIdList= new ArrayList<>();
        if (visualTitleDetailsDataList!=null){
            for (VisualTitleDetailsData item : visualTitleDetailsDataList) {
                titleIdList.add(item.getTitleId());
            }
        }
        return titleIdList;
    }

    public long getAvailableTo() {
        return titleDetails.getAvailableTo();
    }

    public boolean hasBanner() {
        // This is the same flag that getDetailsHeroImageUrl uses to decide between the season's
        // own image and its parent's image.
        return TitleFlag.hasFlag(TitleFlag.HasBannerFlag, getFlags());
    }

    public boolean isFreeTrial() {
        return TitleFlag.hasFlag(TitleFlag.FreeTrial, getFlags());
    }

    /**
     * Only direct children's raw records are checked, so free episodes nested deeper than one
     * level are not found.
     */
    public boolean containsFreeChildren() {
        boolean hasFreeChildren = false;
        if(titleDetails.getChildrenList() != null) {
            for(TitleDetails childEpisode : titleDetails.getChildrenList()) {
                if(TitleFlag.hasFlag(TitleFlag.FreeTrial, childEpisode.getFlags())) {
                    hasFreeChildren = true;
                    break;
                }
            }
        }
        return hasFreeChildren;
    }
    //**************************************************************************************************
    //endregion
    //**************************************************************************************************

    //**************************************************************************************************
    //region Creator
    //**************************************************************************************************
    public static final Creator<VisualTitleDetailsData> CREATOR = new Creator<VisualTitleDetailsData>() {
        @Override
        public VisualTitleDetailsData createFromParcel(Parcel in) {
            return new VisualTitleDetailsData(in);
        }

        @Override
        public VisualTitleDetailsData[] newArray(int size) {
            return new VisualTitleDetailsData[size];
        }
    };
    //**************************************************************************************************
    //endregion
    //**************************************************************************************************

}
