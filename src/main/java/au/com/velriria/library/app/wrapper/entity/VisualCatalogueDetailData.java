/*
 * Wraps one catalogue title item and passes its identity, type, flag and colour fields straight
 * through. It builds the item's thumbnail URL from string resources and a requested image size. It
 * asks the shared StateManager for the item's status, using purchase data the caller supplies,
 * such as the lists from VisualCatalogueData.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;

import java.util.List;
import java.util.Map;

public class VisualCatalogueDetailData {

    private TitleItem titleItem;

    public VisualCatalogueDetailData(TitleItem titleItem) {
        this.titleItem = titleItem;
    }

    public String getId() {
        return titleItem.getId();
    }

    public String getRootParentId() {
        return titleItem.getRootParentId();
    }

    public String getPackageId() {
        return titleItem.getPackageId();
    }

    public String getTitle() {
        return titleItem.getTitle();
    }

    public ContentType getType() {
        return titleItem.getContentType();
    }

    public ContentSubType getSubType() {
        return titleItem.getContentSubType();
    }

    public int getFlags() {
        return titleItem.getFlags();
    }

    /**
     * Fills the title image template with this title's id and the size string, then joins the
     * result to the image host through ObjectTool.getCompleteUrl. The Context is used only to read
     * those two string resources.
     */
    public String getDetailsThumbnailImageUrl(Context context, ImageSize imageSize) {
        String targetPath = String.format(context.getString(R.string.url_image_title), getId(), imageSize.getSizeString());
        return ObjectTool.getCompleteUrl(context.getString(R.string.url_host_image), targetPath);
    }

    public int getChildRenCount() {
        return titleItem.getChildrenCount();
    }

    /**
     * Combines the caller's purchase id list and package map with this item's id, package id,
     * flags and subtype in a single StateManager call, so the result depends on the purchase data
     * passed in as well as on the item.
     */
    public TitleStatus getTitleStatus(Context context, List<String> purchaseIdList, Map<String, List<String>> purchaseMap) {
        return StateManager.getInstance().getTitleStatus(context, getId(), purchaseIdList, getPackageId(), purchaseMap, getFlags(), getSubType());
    }

    public int getBackgroundColor() {
        return titleItem.getBackgroundColor();
    }
}
