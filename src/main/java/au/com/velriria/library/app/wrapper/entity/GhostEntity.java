package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;

/**
 * Entity used to display a ghost placeholder in its grid cell.
 */
public class GhostEntity extends VisualDataEntity {
    private GhostType ghostType;

    /**
     * @param context        Instance of Context
     * @param entityViewType The display entity
     * @param ghostType      Ghost Type
     * @param span           The number of columns required to display this
     *                       entity
     * @param maxSpans       The maximum span value
     */
    public GhostEntity(Context context, EntityViewType entityViewType,
                       GhostType ghostType, int maxSpans, int span) {
        super(context, entityViewType, maxSpans, span);
        this.ghostType = ghostType;
    }

    /**
     * Returns the title to be displayed for the entity
     *
     * @return Title associated with the entity.
     */
    public String getTitle() {
        return Strings.nullToEmpty(getMainTitle());
    }

    public GhostType getGhostType() {
        return ghostType;
    }

    /**
     * Lists down supported Ghost Type
     */
    public enum GhostType {
        Movie, TV, Download, Recording, Recentlywatched, PopularContent, NotDefined;

        public static GhostType getGhostType(String collectionType) {
            // Null or empty input fails here. Whitespace-only input passes, trims to empty and
            // ends up as NotDefined.
            Preconditions.checkNotNull(Strings.emptyToNull(collectionType));

            // Lower-casing makes the checks below case-insensitive.
            String type = collectionType.trim().toLowerCase();

            // The first matching check wins, so order matters. "TV Downloads" gives Download, and
            // "recent tv" gives TV because tv is tested before recent.
            if (type.contains("download")) {
                return GhostType.Download;
            }

            if (type.contains("movie")) {
                return GhostType.Movie;
            }

            if (type.contains("recording")) {
                return GhostType.Recording;
            }

            if (type.contains("tv")) {
                return GhostType.TV;
            }

            if (type.contains("recent")) {
                return GhostType.Recentlywatched;
            }

            if (type.contains("popularcontent")) {
                return GhostType.PopularContent;
            }

            return GhostType.NotDefined;
        }

    }

}
