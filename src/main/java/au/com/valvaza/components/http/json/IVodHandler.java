/*
 * Callbacks for video-on-demand parsing: a login status string, then each title, featured item,
 * genre grouping, provider, price, package, package mapping and plan, with completion and errors
 * through IHandler.
 */
package au.com.valvaza.components.http.json;

import au.com.valvaza.model.FeaturedItem;
import au.com.valvaza.model.GenreGrouping;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VideoOnDemandPrice;
import au.com.valvaza.model.VodPackage;
import au.com.valvaza.model.VodPlan;
import au.com.valvaza.model.VodProvider;

public interface IVodHandler extends IHandler {

    void loginStatusReceived(String status);

    void vodTitleCreated(VideoOnDemand vod);

    void featuredCreated(FeaturedItem featuredItem);

    void genreGroupingCreated(GenreGrouping genreGrouping);

    void providerCreated(VodProvider provider);

    void priceCreated(VideoOnDemandPrice price);

    void VodPackageCreated(VodPackage vodPackage);

    /**
     * Mappings arrive here as VodPackage objects, whereas IVodPackageMappingProducer uses
     * VodPackageMapping.
     */
    void vodPackageMappingCreated(VodPackage vodPackage);

    void vodPlanCreated(VodPlan vodPlan);
}
