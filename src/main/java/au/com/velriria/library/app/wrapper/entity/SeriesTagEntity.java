/*
 * Exposes the series-link, team and channel ids of the title item inherited from RecordingEntity.
 * Each getter reads `getTitleItem()` on every call, without caching.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

public class SeriesTagEntity extends RecordingEntity {
    public SeriesTagEntity(Context context, EntityViewType viewType, int primaryKey, int secondaryKey) {
        super(context, viewType, primaryKey, secondaryKey);
    }

    @Override
    public String getSeriesLinkId() {
        return getTitleItem().getSeriesLinkId();
    }

    public String getTeamTagId() {
        return getTitleItem().getTeamId();
    }

    public String getChannelId() {
        return getTitleItem().getChannelId();
    }
}
