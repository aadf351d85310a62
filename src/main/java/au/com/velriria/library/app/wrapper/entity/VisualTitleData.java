/*
 * Wraps a titles response for a detail view. It takes one title's details from the response and
 * writes their title and synopsis into two text views. It builds a details wrapper from those
 * details together with the response's genre map, price rules and price variants. It also passes
 * through the purchase, package-availability and provider data.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.widget.TextView;

import au.com.velriria.library.communication.entity.TitlesResponse;
import au.com.velriria.library.communication.entity.titles.Provider;
import au.com.velriria.library.communication.entity.titles.TitleDetails;

import java.util.List;
import java.util.Map;

public class VisualTitleData {

    private TitlesResponse titlesResponse;

    public VisualTitleData(TitlesResponse titlesResponse) {
        this.titlesResponse = titlesResponse;
    }

    public void setBaseContent(TextView titleTextView, TextView synopsisTextView) {
        TitleDetails itemData = getItemData();
        titleTextView.setText(itemData.getTitle());
        synopsisTextView.setText(itemData.getSynopsis());
    }

    public VisualTitleDetailsData getVisualTitleDetailData() {
        return new VisualTitleDetailsData(getItemData(), titlesResponse.getGenreMap(), titlesResponse.getPriceRuleMap(), titlesResponse.getTitlePriceVariantList());
    }

    public List<String> getPurchasableItemList() {
        return titlesResponse.getPurchasableTitleList();
    }

    public Map<String, List<String>> getPackageAvailabilityMap() {
        return titlesResponse.getPackageAvailabilityMap();
    }

    public Map<String, Provider> getProviderMap() {
        return titlesResponse.getProviderMap();
    }

    /**
     * Takes whichever entry the details map's iterator yields first, so with several entries the
     * map's iteration order decides which one is used; an empty map makes next() throw
     * NoSuchElementException.
     */
    private TitleDetails getItemData() {
        Map<String, TitleDetails> detailsMap = titlesResponse.getTitleDetailsMap();
        Map.Entry<String,TitleDetails> entry = detailsMap.entrySet().iterator().next();
        return entry.getValue();
    }
}
