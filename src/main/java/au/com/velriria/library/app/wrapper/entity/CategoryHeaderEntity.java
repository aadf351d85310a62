package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;

public class CategoryHeaderEntity extends VisualDataEntity {
    private ContentView mContentView;

    /**
     * @param context        Instance of Context
     * @param entityViewType The display entity
     * @param maxSpans       It store number of columns
     * @param span           The number of columns required to item
     * @param contentView    ContentView type
     */
    public CategoryHeaderEntity(Context context, EntityViewType entityViewType, final ContentView contentView,
                                int maxSpans, int span) {
        super(context, entityViewType, maxSpans, span);
        // A null content view fails construction before any field is set.
        Preconditions.checkNotNull(contentView);
        mContentView = contentView;
    }

    /**
     * Returns the title of menu
     *
     * @return Menu title value
     */
    public String getTitle() {
        return Strings.nullToEmpty(getMainTitle());
    }

    public String getSubText() {
        // A missing sub-title comes back as an empty string.
        return Strings.nullToEmpty(getSubTitle());
    }

    public ContentView getRootContentView() {
        return mContentView;
    }

    /**
     * Checks run in order and the first match wins. A LiveTv title overrides the root view. A
     * DownloadItem or HomeMyStuff root gives MyStuffTabItem even for a header titled Recent.
     * Anything else gives TabItem.
     */
    public ContentView getMyContentView() {
        if (ContentView.getByName(Strings.nullToEmpty(getTitle())) == ContentView.LiveTv) {
            return ContentView.LiveTv;
        } else if (mContentView == ContentView.DownloadItem || mContentView == ContentView.HomeMyStuff) {
            return ContentView.MyStuffTabItem;
        } else if (ContentView.getByName(Strings.nullToEmpty(getTitle())) == ContentView.Recent) {
            return ContentView.Recent;
        } else {
            return ContentView.TabItem;
        }
    }
}
