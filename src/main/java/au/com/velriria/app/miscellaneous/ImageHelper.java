/*
 * Builds image URLs for teams, providers, programs, titles, channels and play icons from the app's
 * image host and path string resources, and loads them into Fresco SimpleDraweeViews. The loaders
 * set the view's tag to the URL being requested, so a caller can skip a reload when the view
 * already shows one of its candidate URLs. Failure listeners chain from a primary URL to up to two
 * backups. Channel logos come from ChannelsManager lookups, and free-to-air channel images switch
 * URL layout on the SUI version of the target box read from SetTopBoxManager. Some loaders resize
 * the view to the decoded image once the final image arrives.
 */
package au.com.velriria.app.miscellaneous;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.DisplayMetrics;

import au.com.velriria.app.R;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.RecordedTVProgramItem;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.displayingbitmaps.PlayIconSize;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Holds no state of its own; shared data is read through the ChannelsManager and SetTopBoxManager
 * singletons and through Android resources.
 */
public class ImageHelper
{
	/**
	 * Loads imageURL into img and, if that request fails, shows backupImageURL instead. A null
	 * primary URL leaves the view and its tag unchanged, and a null backup leaves the failed
	 * request in place. The backup is set through setImageURI, so a failure of the backup itself
	 * has no further fallback.
	 */
	public static void loadImageUrlWithBackup(final SimpleDraweeView img,
                                              String imageURL, final String backupImageURL)
	{
		if(imageURL==null)
			return;

        // The tag is set before the request completes, so it records the URL being attempted;
        // loadImagesForEPGItems compares against it.
        img.setTag(imageURL);

		Uri uri = Uri.parse(imageURL);
        ImageRequest request = ImageRequest.fromUri(uri);

        // Passing the view's current controller as the old one lets Fresco reuse it rather than
        // allocate a new controller.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>()
                {
                    @Override
                    public void onFailure(String id, Throwable throwable)
                    {
                        if (backupImageURL != null)
                        {
                            img.setImageURI(Uri.parse(backupImageURL));
                            // The tag follows the view to the backup, so later comparisons see the
                            // URL actually in use.
                            img.setTag(backupImageURL);
                        }
                    }
                })
				.setOldController(img.getController())
                .build();

        img.setController(controller);
	}

	/**
	 * Shows a recording's program image, falling back to the branded channel image and then the
	 * channel logo. It only loads when the view's tag is null or differs from all three candidate
	 * URLs, so binding the same recording again does not restart the load. record must not be
	 * null, but either of its program and title items may be.
	 */
	public static void loadImagesForEPGItems(Activity context, SimpleDraweeView image,
                                             RecordingEntity record, ImageSize size)
	{
		RecordedTVProgramItem programItem = record.getProgramItem();
		String programGUID = (programItem == null) ? null : record.getProgramItem().getProgramId();

		String seriesLinkId = (record.getTitleItem() == null) ? null : record.getTitleItem().getSeriesLinkId();

		// With no program id, the last six characters of the series link id are used as the
		// program GUID; for example, the 10-character id "AB12345678" gives "345678". Ids shorter
		// than six characters leave programGUID null.
		if (programGUID == null
				&& seriesLinkId != null
				&& seriesLinkId.length() >= 6)
		{
			programGUID = seriesLinkId.substring(seriesLinkId.length() - 6);
		}

		// The channel id combines the title item's channel or EPG id with the program item's
		// channel or EPG channel id through ObjectTool.getValue, with the title item's ids first.
		String channelId = (record.getTitleItem() != null)
                ? ObjectTool.getValue(record.getTitleItem().getChannelId(), record.getTitleItem().getEpgId())
                : null;
		channelId =  ObjectTool.getValue(channelId,(record.getProgramItem() != null) ? ObjectTool.getValue(record.getProgramItem().getChannelId(), record.getProgramItem().getEpgChannelId()) : null);
		// epgId is built the same way, with the title item's EPG id first; it feeds the
		// free-to-air lookup in getBrandedChannelImage.
		String epgId =  ObjectTool.getValue((record.getTitleItem() != null) ? record.getTitleItem().getEpgId() : null, record.getProgramItem() != null ? record.getProgramItem().getEpgChannelId() : null);
		// Because && binds tighter than ||, the load runs when there is no tag or when the tag
		// equals none of the three URLs. A null channel logo URL never matches, since equals(null)
		// is false.
		if (image.getTag() == null
                || !image.getTag().equals(getProgramImageUrl(context, programGUID, size))
                && !image.getTag().equals(getBrandedChannelImage(context, channelId, epgId, size))
                && !image.getTag().equals(getChannelImage(channelId)))
		{
			loadImageUrlWithMultipleBackup(image, getProgramImageUrl(context, programGUID, size),
							getBrandedChannelImage(context, channelId, epgId, size),
							getChannelImage( channelId));
		}
    }

	/**
	 * Loads image1Url and, on failure, hands image2Url and image3Url to loadImageUrlWithBackup,
	 * giving a chain of up to three URLs. If image2Url is null, that call returns at once, and the
	 * failed first request stays with the tag still set to image1Url.
	 */
	public static void loadImageUrlWithMultipleBackup(final SimpleDraweeView image, String image1Url,
                                                      final String image2Url, final String image3Url)
	{
		Uri uri = Uri.parse(image1Url);
        ImageRequest request = ImageRequest.fromUri(uri);

        image.setTag(image1Url);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
            .setImageRequest(request)
            .setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable)
                {
                    loadImageUrlWithBackup(image, image2Url, image3Url);
                }
            })
			.setOldController(image.getController())
            .build();

        image.setController(controller);
    }

	/**
	 * Fills the team path template with teamId and the size string, then joins the result to the
	 * image host.
	 */
	public static String getTeamImageUrl(Context context, String teamId, ImageSize size)
	{
		return ObjectTool.getCompleteUrl(context.getString(R.string.url_host_image), String.format(context.getString(R.string.url_image_team), teamId, size.getSizeString()));
	}

	/**
	 * Works like getTeamImageUrl but uses the landscape path template.
	 */
	public static String getTeamImageUrlLandscape(Context context, String teamId, ImageSize size)
	{
		return ObjectTool.getCompleteUrl(context.getString(R.string.url_host_image), String.format(context.getString(R.string.url_image_team_landscape), teamId, size.getSizeString()));
	}

	/**
	 * Construct a complete url for image.
	 * @param context
	 * @param url
	 * @return a full url
	 */
	public static String getTeamImageUrl(Context context, String url)
	{
		return ObjectTool.getCompleteUrl(context.getString(R.string.url_host_image), url);
	}

    /**
     * Tries the free-to-air image for epgChannelId first. Only when no free-to-air channel
     * matches, giving a null URL, is the branded URL built from channelId.
     */
    public static String getBrandedChannelImage(Context context, String channelId, String epgChannelId, ImageSize size)
	{
        String url = getBrandedFreeToAirChannelImageUrl(context, epgChannelId, size);
        return url == null ? getBrandedChannelImageUrl(context, channelId, size) : url;
	}

    /**
     * Channels with an external schema use their title item's external id for both the channel and
     * EPG ids; others use their own channel and EPG channel ids.
     */
    public static String getBrandedChannelImage(Context context, ChannelEntity channelEntity, ImageSize size)
    {
        if (channelEntity.hasExternalSchema())
        {
            return getBrandedChannelImage(context, channelEntity.getTitleItem().getExternalId(), channelEntity.getTitleItem().getExternalId(), size);
        }
        else
        {
            return getBrandedChannelImage(context, channelEntity.getChannelId(), channelEntity.getEpgChannelId(), size);
        }
    }

	/**
	 * Fills the provider path template with providerId and joins it to the image host; no size is
	 * involved.
	 */
	public static String getProviderImageUrl(Context context, String providerId)
	{
		return ObjectTool.getCompleteUrl(context.getString(R.string.url_host_image),
          String.format(context.getString(R.string.url_image_provider), providerId));
	}

	/**
	 * Prefers the 110x62 off-state logo from the entity's title item. When there is no title item
	 * or it has no such URL, this falls back to getChannelImage, which ignores context and size.
	 */
	public static String getChannelImageSui3(Context context, ChannelEntity entity, ImageSize size)
	{
		// getValue() is the lowercase value from the enum's own field, as getChannelImage(String)
		// passes.
		String imageURL = (entity.getTitleItem() == null) ? null :
							entity.getTitleItem().getChannelImageUrl(ChannelImageType.CHANNEL_LOGO_OFFSTATE.getValue(),
                                                                     ChannelImageSize.CHANNEL_IMAGE_SUI_110X62_OFFSTATE.getValue());

		return imageURL == null ? getChannelImage(context, entity, size) : imageURL;
	}

	/**
	 * context and size are not used here. The logo is looked up by external id for external-schema
	 * channels and by channel id otherwise.
	 */
	public static String getChannelImage(Context context, ChannelEntity entity, ImageSize size)
	{
        if (entity.hasExternalSchema())
        {
            return getChannelImage(entity.getTitleItem().getExternalId());
        }
        else
        {
            return getChannelImage(entity.getChannelId());
        }
	}

    /**
     * Returns null when ChannelsManager has no channel for channelID. It reads the enums' name
     * fields directly, which hold the same strings getValue returns.
     */
    public static String getChannelImage(String channelID)
    {
        ChannelEntity entity = ChannelsManager.getInstance().getChannelById(channelID);
        return entity != null ? entity.getTitleItem().
                getChannelImageUrl(ChannelImageType.CHANNEL_LOGO_OFFSTATE.name,
                        ChannelImageSize.CHANNEL_IMAGE_SUI_110X62_OFFSTATE.name) : null;
    }

	/**
	 * Fills the program path template with programId and the size string. A null programId, as
	 * loadImagesForEPGItems can pass, is formatted as the text null.
	 */
	public static String getProgramImageUrl(Context context, String programId, ImageSize size)
	{
		return ObjectTool.getCompleteUrl(context.getString(R.string.url_host_image),
          String.format(context.getString(R.string.url_image_program), programId, size.getSizeString()));
	}

	/**
	 * HERO size switches to the title preview template; other sizes use the regular title
	 * template. Both are filled with imageId and the size string.
	 */
	public static String getTitleImageUrl(Context context, String imageId, ImageSize size)
	{
        return ObjectTool.getCompleteUrl(context.getString(R.string.url_host_image),
                String.format(context.getString(
                        size == ImageSize.HERO
                                ? R.string.url_image_title_preview : R.string.url_image_title),
                  imageId, size.getSizeString()));
	}

	/**
	 * Loads the stream's play icon at a size chosen from the screen density, then resizes the view
	 * to the icon's pixel dimensions once the final image is set.
	 */
	public static void setHLSIndicatorImage(Activity activity, final SimpleDraweeView indicatorImage, String streamId)
	{
		DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // densityDpi from the default display is passed to PlayIconSize to choose the icon's size
        // string.
        int densityDpi = metrics.densityDpi;

		Uri uri = Uri.parse(getCustomPlayIcon(activity, streamId, densityDpi));
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();

		DraweeController controller = Fresco.newDraweeControllerBuilder()
			   .setImageRequest(request).setControllerListener(new BaseControllerListener<ImageInfo>() {
				   // Intermediate images are ignored, so the view is sized only once, from the
				   // final image.
				   @Override
				   public void onIntermediateImageSet(String id, ImageInfo imageInfo) {}

				   @Override
				   public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
					   updateViewSize(indicatorImage, imageInfo);
				   }
			   }).build();

		indicatorImage.setController(controller);
	}

    /**
     * Builds the complete thumbnail image url for a title item.
     * @param context
     * @param titleItem
     * @param size
     * @return
     */
    public static String getThumbnailImageUrl(Context context, TitleItem titleItem, ImageSize size)
    {
        // A null titleItem is rejected here, before any URL is built.
        Preconditions.checkNotNull(titleItem);

		String imagePath;
        String host = context.getString(R.string.url_host_image);

        // Branch order matters. HERO size wins over any content type and always uses the editorial
        // template. Content type is then checked before sub type, so a Channel or Program item
        // never reaches the catch-up branch.
        if (size == ImageSize.HERO)
		{
			imagePath = String.format(context.getString(R.string.url_image_editorial), ObjectTool.getValue(titleItem.getBaseId(), titleItem.getId()));
        }
		else if (titleItem.getContentType() == ContentType.Channel)
		{
			imagePath = String.format(context.getString(R.string.url_image_channel),
					ObjectTool.getValue(titleItem.getBaseItemId(), titleItem.getId()), size.getSizeString());
		}
		else if (titleItem.getContentType() == ContentType.Program)
		{
			imagePath = String.format(context.getString(R.string.url_image_program),
					titleItem.getBaseItemId(), size.getSizeString());
		}
        else if (!ObjectTool.isNullOrEmpty(titleItem.getContentSubType().getValue())
                && titleItem.getContentSubType().getValue().startsWith("catchup"))
        {
            // Catch-up sub types, meaning any whose value starts with "catchup", use the title
            // template. A CatchUpProgram prefers its root parent id over the base item id or its
            // own id.
            String guidOrId = ObjectTool.getValue(titleItem.getBaseItemId(), titleItem.getId());
            guidOrId = titleItem.getContentSubType() == ContentSubType.CatchUpProgram
                    ? ObjectTool.getValue(titleItem.getRootParentId(), guidOrId) : guidOrId;
            imagePath = String.format(context.getString(R.string.url_image_title), guidOrId, size.getSizeString());
        }
		else if (titleItem.getContentType() == ContentType.SeriesTags)
		{
			// Series tags are imaged through the program template, using their program image id.
			imagePath = String.format(context.getString(R.string.url_image_program),
                  titleItem.getProgramImageId(), size.getSizeString());
		}
		else if (titleItem.getContentType() == ContentType.Recorded
				|| titleItem.getContentType() == ContentType.ScheduledRecordings
				|| titleItem.getContentType() == ContentType.RecentlyDeleted)
		{
            // Recorded, scheduled and recently deleted items use the program id of their recorded
            // program.
            imagePath = String.format(context.getString(R.string.url_image_program),
                    titleItem.getRecordedProgram().getProgramId(), size.getSizeString());
		}
		else
        {
			// Any other item uses the title template. An episode with a parent id takes its
			// parent's image, so the episodes of one parent share a picture.
			String titleID = titleItem.getId();
			if (titleItem.getContentSubType() == ContentSubType.Episode && titleItem.getParentId() != null)
			{
				titleID = titleItem.getParentId();
			}
			imagePath = String.format(context.getString(R.string.url_image_title), titleID, size.getSizeString());
        }
        return ObjectTool.getCompleteUrl(host, imagePath);
    }

	/**
	 * Builds the play icon URL from the stream id and a size string that PlayIconSize derives from
	 * densityDpi.
	 */
	public static String getCustomPlayIcon(Context context, String streamId, int densityDpi)
	{
		return ObjectTool.getCompleteUrl(context.getString(R.string.url_host_image),
                String.format(context.getString(R.string.url_channel_play_icon), streamId, PlayIconSize.getSizeString(densityDpi)));
	}

	/**
	 * Always requests the WTW_THUMBNAIL size, whatever the source image is, and does not use the
	 * image host resource.
	 */
	public static String getMWResizedImageUrl(String url)
	{
		// url is encoded, so any '&' or '=' in it stays inside the image_url parameter.
		return "http://static.images.example/v4/images/?image_url="+ Uri.encode(url) + "&size=" + ImageSize.WTW_THUMBNAIL.getSizeString();
	}

    /**
     * Sets the view's layout width and height to the image's pixel size and its aspect ratio to 1.
     * A null imageInfo leaves the view as it was.
     */
    public static void updateViewSize(SimpleDraweeView img, ImageInfo imageInfo)
    {
        if (imageInfo != null)
        {
            img.getLayoutParams().width = imageInfo.getWidth();
            img.getLayoutParams().height = imageInfo.getHeight();

            img.setAspectRatio(1);
        }
    }

	/**
	 * HERO size uses the channel environment template at HERO size; other sizes use the branded
	 * channel template with the requested size.
	 */
	private static String getBrandedChannelImageUrl(Context context, String channelId, ImageSize size)
    {
        String url = context.getString(R.string.url_host_image);
        String imagePath = (size == ImageSize.HERO)
                    ? String.format(context.getString(R.string.url_image_channel_environment), channelId, ImageSize.HERO.getSizeString())
                    : String.format(context.getString(R.string.url_image_channel_branded), channelId, size.getSizeString());
        return ObjectTool.getCompleteUrl(url, imagePath);
    }

    /**
     * Chooses between the two free-to-air URL layouts by passing the channel's image path to
     * isSUI3.
     */
    private static String getCurrentFTAImageURL(Context context, Channel channel, ImageSize size)
    {
        boolean isSUI3 = isSUI3(channel.getImagePath());
        return isSUI3 ? getFTAImageURL(context, channel.getImagePath())
                : getOldFTAImageURL(context, channel.getImagePath(), size.getSizeString());
    }

    /**
     * Returns false whenever there is no target set-top box, even for a "/v4" path. Otherwise it
     * is true when the box's SUI version contains "3." or the path contains "/v4".
     */
    private static boolean isSUI3(String imagePath)
    {
        SetTopBox set = SetTopBoxManager.getInstance().getTargetSetTopBox();
        return set != null
                   && (set.getSuiVersion().contains("3.") || imagePath.contains("/v4"));
    }

    /**
     * Appends the image path straight to the host, with no size and no added separator.
     */
    private static String getFTAImageURL(Context context, String imagePath)
    {
        String url = context.getString(R.string.url_host_image);
        url += imagePath;
        return url;
    }

    /**
     * Appends the path, a slash and the size string to the host; for example, path "/img/ch7" and
     * size "s1" give the host followed by "/img/ch7/s1".
     */
    private static String getOldFTAImageURL(Context context, String imagePath, String imageSize)
    {
        String url = context.getString(R.string.url_host_image);
        url += imagePath + "/" + imageSize;
        return url;
    }

	/**
	 * Looks the id up as either a channel id or an EPG id. A null result means no free-to-air
	 * channel matched, and getBrandedChannelImage then uses the branded URL.
	 */
	private static String getBrandedFreeToAirChannelImageUrl(Context context, String channelID, ImageSize size)
    {
        Channel channel = ChannelsManager.getInstance().getFtaChannelByIdOrEpgId(channelID);
        return channel != null ? getCurrentFTAImageURL(context, channel, size) : null;
    }

	/**
	 * Loads imgURL and resizes the view to the final image, as setHLSIndicatorImage does. Unlike
	 * the other URL loaders, it sets no tag and passes no old controller.
	 */
	public static void resizeImage(final SimpleDraweeView simpleDraweeView, String imgURL)
	{
		DraweeController controller = Fresco.newDraweeControllerBuilder()
			.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgURL)).build())
			.setControllerListener(new BaseControllerListener<ImageInfo>()
			{
				@Override
				public void onIntermediateImageSet(String id, ImageInfo imageInfo)
				{

				}

				@Override
				public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable)
				{
					updateViewSize(simpleDraweeView, imageInfo);
				}
			})
			.build();

		simpleDraweeView.setController(controller);
	}

	/**
	 * Image type keys passed as the first argument of getChannelImageUrl; only
	 * CHANNEL_LOGO_OFFSTATE is used in this class.
	 */
	public enum ChannelImageType
	{
		LANDSCAPE_THUMBNAIL("landscape_thumbnail"),
		CHANNEL_LOGO_OFFSTATE("channel_logo_offstate"),
		TABLET_ENVIRONMENT_IMAGE("tablet_environment_image"),
		PHONE_ENVIRONMENT_IMAGE("phone_environment_image"),
        APP_LOGO_SEARCH("app_logo_search");

		/**
		 * This key string is sent to getChannelImageUrl. getChannelImage(String) reads it directly
		 * instead of through getValue.
		 */
		private String name;

		ChannelImageType(String name)
		{
            this.name = name;
        }

		public String getValue()
		{
            return name;
        }
    }

    /**
     * Image size keys passed as the second argument of getChannelImageUrl; only
     * CHANNEL_IMAGE_SUI_110X62_OFFSTATE is used in this class.
     */
    public enum ChannelImageSize
	{
		VOD_TITLE_266x150("266x150_vodtitle"),
		CHANNEL_IMAGE_SUI_110X62_OFFSTATE("channelimage_sui_110x62_offstate_channel"),
		CHANNEL_IMAGE_SUI_82X46_OFFSTATE("channelimage_sui_82x46_offstate_channel"),
		CHANNEL_IMAGE_SUI_64X36_OFFSTATE("channelimage_sui_64x36_offstate_channel"),
		CHANNEL_ENVIRONMENT_1280X423("1280x423_channelenvironmenttablet"),
		CHANNEL_ENVIRONMENT_910X423("910x512_channelenvironmentphone"),
        APPLICATION_SEARCH_LOGO("Application_search_logo_82x46");

		private String name;

		ChannelImageSize(String name) {
            this.name = name;
        }

		public String getValue() {
            return name;
        }
    }
}
