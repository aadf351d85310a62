/*
 * Presents a title item for display. Each getter reads through `getTitleItem()`, and
 * `getLoadingBgColor` substitutes a default colour when none is set. For movies, `getProgress`
 * derives a watched percentage from the locally stored bookmark.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.type.Bookmark;

public class TitleEntity extends VisualDataEntity{

    public TitleEntity(Context context, EntityViewType viewType, int primaryKey, int secondaryKey) {
        super(context, viewType, primaryKey, secondaryKey);
    }

    /**
     * Delegates to the parent, so the result is identical to VisualDataEntity's.
     */
    @Override
    public TitleStatus getTitleStatus() {
        return super.getTitleStatus();
    }

    public int getProgress() {
        // Only movies report progress; every other content type returns 0.
        if(this.getTitleItem().getContentType()== ContentType.Movies){
            this.getTitleItem().getDurationInMilliseconds();
            // `localContext` must be an AppCompatActivity here, or the cast throws
            // ClassCastException.
            BookmarkRepository bookmarkRepository=new BookmarkRepository(((AppCompatActivity)localContext).getApplication());
            Bookmark bookmark=bookmarkRepository.getBookmarkDb(this.getTitleItem().getId(),this.getTitleItem().getId());
            // A missing bookmark counts as 0 percent watched. The title id is passed as both
            // lookup arguments.
            double progress=bookmark==null?0:bookmark.getPercentWatched();
            if(progress>0){
                int progressRounded=(int)Math.round(progress);
                // Any positive progress that rounds to 0 is raised to 1, so a started movie never
                // shows as unwatched. For example, 0.3 gives 1 and 47.6 gives 48.
                return progressRounded==0?1:progressRounded;
            }
        }

        return 0;
    }

    public int getLoadingBgColor() {
        // -1 marks an unset colour, so the default thumbnail loading colour is used in its place.
        return this.getTitleItem().getBackgroundColor()==-1?getDefaultThumbnailLoadingBgColor():this.getTitleItem().getBackgroundColor();
    }

    public String getID(){
        return getTitleItem().getId();
    }

    public String getPackageId(){
        return getTitleItem().getPackageId();
    }

    public int getFlags(){
        return getTitleItem().getFlags();
    }

    public String getRootParentID(){
        return getTitleItem().getRootParentId();
    }
    public ContentType getMainContentType(){
        return getTitleItem().getContentType();
    }

    public ContentSubType getSubContentType(){
        return getTitleItem().getContentSubType();
    }

    public int getChildrenCount(){
        return getTitleItem().getChildrenCount();
    }

    public int getBackgroundColor(){
        return getTitleItem().getBackgroundColor();
    }

    public String getTitle(){
        return getTitleItem().getTitle();
    }

    public String getText(){
        return getTitleItem().getText();
    }
}
