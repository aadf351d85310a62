/*
 * Base screen for a title or channel details page. It requests detail data through a
 * fragment-scoped view model, fills the header image and title, ties scrolling to the header fade
 * and the floating action bar, builds share intents and routes play requests to a bottom sheet, a
 * set-top box or the local player. onCreate must build the view model before loadData or
 * loadDataForChannel runs. Those two methods store their arguments and the root view in fields, so
 * reloadData and the image and scroll helpers can use them later. The detail response and the
 * optional more-like-this response arrive independently, and the shared flags make whichever
 * arrives second show the list once. Rows such as top shows, catch-up and detail sections are left
 * to subclasses through empty hook methods.
 */
package au.com.velriria.app.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.fragment.control.ControlUtilityFragment;
import au.com.velriria.app.fragment.detail.ThumbnailsFragment;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.miscellaneous.BlurPostprocessor;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.miscellaneous.V4APIParameterImpl;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.recyclerviewobject.viewmodel.ReverseEPGDeepLinkingPara;
import au.com.velriria.app.service.DetailsFragmentViewModel;
import au.com.velriria.app.service.DetailsFragmentViewModelFactory;
import au.com.velriria.app.service.RemotePlayerInterface;
import au.com.velriria.app.service.RemotePlayerManager;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.EntitlementManager;
import au.com.velriria.library.app.common.PlaybackDeviceInterface;
import au.com.velriria.library.app.common.PlaybackDeviceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.StateManagerInterface;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.common.VirtualChannelManagerKt;
import au.com.velriria.library.app.entity.MessageInfo;
import au.com.velriria.library.app.notification.IContentViewCatalogueCallback;
import au.com.velriria.library.app.task.ContentViewCatalogue;
import au.com.velriria.library.app.type.AccountType;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueData;
import au.com.velriria.library.app.wrapper.entity.VisualCatalogueDetailData;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.entity.VisualTitleData;
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.FtaTitlesResponse;
import au.com.velriria.library.communication.entity.authenticate.MenuTabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.titles.Provider;
import au.com.velriria.library.communication.notification.IFtaTitlesCallback;
import au.com.velriria.library.communication.request.core.FtaTitles;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.RequestView;
import au.com.velriria.library.communication.type.ResponseState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.ApiHandler;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.network.model.ContentDetailResponse;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

/**
 * Subclasses fill the empty generate and set hook methods. This class owns loading, error display,
 * header behaviour, sharing and playback routing. It registers as an entitlement listener only
 * between onResume and onPause.
 */
public class DetailsFragment extends ControlUtilityFragment implements Refreshable, EntitlementManager.IEntitlementsChangedListener {
    /**
     * Request code sent with the write-storage permission request made before sharing an image.
     */
    private static final int SHARE_IMAGE_WRITE_EXTERNAL_STORE = 98;
    /**
     * Host activity. It is reassigned in onCreate, in both load methods and in the two
     * playback-preference checks, so it follows the current host.
     */
    private AppCompatActivity activity;
    /**
     * Channel last passed to loadDataForChannel, kept so that reloadData can repeat the channel
     * load.
     */
    private ChannelEntity channelEntity;
    /**
     * Together with the fields below, these hold the arguments of the last loadData call so that
     * reloadData can replay it unchanged.
     */
    public ContentSubType savedContentSubType;
    private ContentType savedContentType;
    private String savedParentId;
    private boolean savedNeedMoreLikeThis = false;
    private ViewGroup savedLayout;

    /**
     * Error view that showErrorView builds inside the supplied layout. refreshData empties it
     * before reloading.
     */
    private ViewGroup errorView;
    /**
     * Resting Y position of the action frame below the header, computed in setHeaderScroll. A
     * value of 0 means the frame is not repositioned.
     */
    private float originalActionPosition = 0f;
    /**
     * Buffered more-like-this data. It is kept when the response arrives before the main details
     * or while the fragment is not added, and it is cleared once handed to
     * generateMoreLikeThisFragment. It stays set during that call, which is what
     * generateMoreLikeThisFragmentImpl reads.
     */
    private VisualCatalogueData visualCatalogueData;
    /**
     * True once the main detail data has been shown for the current load. It tells the
     * more-like-this observer whether it may display immediately.
     */
    private boolean mainContentVisualDataAvailable;
    /**
     * Ensures onEventMoreLikeThisImpl acts at most once per loadData call. loadData resets it.
     */
    private boolean moreLikeThisIsShown;
    /**
     * Set true when a banner image was set up while the fragment was not added. The URL is then
     * kept in recoverHeroBannerImageUrl.
     */
    public boolean isFetchingHeroImage;
    public String recoverHeroBannerImageUrl;
    /**
     * Child grid fragment for more-like-this. It is created once and then updated with new data
     * instead of being recreated.
     */
    ThumbnailsFragment moreLikeThisFragment;
    private boolean isLargeImage = false;
    /**
     * Details waiting for the storage permission result, so that sharing can continue after the
     * grant.
     */
    private VisualTitleDetailsData sharedData;
    private DetailsFragmentViewModel viewModel;
    private View fragmentView;
    /**
     * Bitmap fetched by retrieveShareImage. When present it is attached to email-style share
     * intents.
     */
    private Bitmap shareableImage;
    /**
     * Set when a refresh is requested outside portrait. onConfigurationChanged performs the reload
     * once portrait is restored.
     */
    private boolean refreshAfterConfigChange = false;
    /**
     * Header image height in pixels chosen by setupImage for banner images.
     */
    private int headerImageHeight;

    @Override
    public void onRefreshAction() {
        // Retry buttons built in showErrorView also route through here.
        refreshFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
        viewModel = ViewModelProviders.of(this, new DetailsFragmentViewModelFactory(au.com.velriria.app.BuildConfig.BASE_URL, new APIParameterImpl(activity).getHttpCapabilities(),
                new V4APIParameterImpl(activity).getV4HttpCapabilities(), new APIParameterImpl(activity).getDeviceId(), new BookmarkRepository(activity.getApplication())))
                .get(DetailsFragmentViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows more-like-this data that onEventMoreLikeThisImpl buffered while the fragment was
        // not added, then drops it so it is not shown twice.
        if (visualCatalogueData != null) {
            generateMoreLikeThisFragment(visualCatalogueData, false);
            visualCatalogueData = null;
        }
        // Paired with the removal in onPause, so entitlement changes trigger refreshes only while
        // this screen is resumed.
        EntitlementManager.getInstance().addEntitlementsChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EntitlementManager.getInstance().removeEntitlementsChangeListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Completes a refresh that refreshData deferred because the device was not in portrait.
        // Other configuration changes do nothing here.
        if (refreshAfterConfigChange && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            refreshAfterConfigChange = false;
            reloadData();
        }

    }

    @Override
    public void refreshData(TaskCallback value, String title, String message) {
        if (errorView != null) {
            errorView.removeAllViews();
        }
        // getResources needs an attached fragment, so nothing happens once the fragment has lost
        // its activity.
        if (getActivity() != null && !isDetached()) {
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                refreshAfterConfigChange = true;
            } else {
                reloadData();
            }
        }
    }

    /**
     * Replays the last load after a 2000 ms delay. The Handler is created inside runOnUiThread, so
     * it binds to the main looper and the delayed load runs on the UI thread. A saved Channel type
     * replays loadDataForChannel. Otherwise a saved parent id replays loadData. With neither,
     * nothing is loaded.
     */
    private void reloadData() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            if (savedContentType == ContentType.Channel) {
                                loadDataForChannel(activity, fragmentView, channelEntity, savedLayout);
                            } else if (savedParentId != null) {
                                loadData(activity, fragmentView, savedParentId, savedContentType, savedContentSubType, savedNeedMoreLikeThis, savedLayout);
                            }
                        }
                    }
                }, 2000);

            }
        });
    }

    /**
     * Builds a chooser whose base target is an email-style ACTION_SEND intent. Apps found for
     * text/plain are added as extra entries when their package name matches the listed substrings.
     * An email package only pins the base intent and gets no extra entry.
     */
    private void share(VisualTitleDetailsData data) {
        // The shared link is built from the title id. It is used as plain text, inside the email
        // HTML body and in the SMS text.
        String contentToBeShared = "https://www.streaming.example/movie/details/" + data.getTitleId();
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        generateEmailShareIntent(emailIntent, contentToBeShared, data);

        PackageManager pm = activity.getPackageManager();
        // Used only to ask the package manager which activities accept text/plain, never started
        // itself.
        Intent textShareIntent = new Intent(Intent.ACTION_SEND);
        textShareIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, getString(R.string.label_share_using));

        List<ResolveInfo> resInfo = pm.queryIntentActivities(textShareIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package containing "android.email" becomes the explicit package of the base email
            // intent instead of getting its own labelled entry.
            if (packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if (packageName.contains("twitter") || packageName.contains("facebook") ||
                    packageName.contains("mms") || packageName.contains("android.gm")) {
                // Each matching app gets an explicit component intent, so choosing it opens that
                // exact activity. The text depends on the app: the bare link, the SMS form or the
                // email form with subject and optional image.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("twitter") || packageName.contains("facebook")) {
                    intent.putExtra(Intent.EXTRA_TEXT, contentToBeShared);
                } else if (packageName.contains("mms")) {
                    generateSMSShareIntent(intent, contentToBeShared, data);
                } else if (packageName.contains("android.gm")) {
                    generateEmailShareIntent(intent, contentToBeShared, data);
                }

                // LabeledIntent makes the chooser show the app's own label and icon, with the
                // package name as the source package.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        // EXTRA_INITIAL_INTENTS lists these explicit intents in the chooser alongside the targets
        // resolved for the base email intent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);
    }

    /**
     * Fills subject, HTML body and, when a bitmap is available, an image stream, then sets the
     * message/rfc822 type. The body is the share intro string followed by the link and the
     * synopsis, each in its own paragraph, converted with Html.fromHtml.
     */
    private void generateEmailShareIntent(Intent intent, String contentToBeShared, VisualTitleDetailsData data) {
        intent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
        String wholeContentToBeShared = getString(R.string.text_share_content) + "<p>" + contentToBeShared + "</p>"
                + "<p>" + data.getSynopsis() + "</p>";
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(wholeContentToBeShared));
        if (shareableImage != null) {
            String path = null;
            try {
                // insertImage writes the bitmap to the shared image store and returns its URI
                // string, or null if the insert does not succeed. The current-millis suffix gives
                // each insert a distinct name. An exception is logged and the share goes ahead
                // without an image.
                path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), shareableImage, "Image - " + System.currentTimeMillis(), null);
            } catch (Exception e) {
                Log.e("DetailsFragment", e.toString());
            }
            if (path != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            }
        }
        // The type is set after the extras. Email-style intents therefore differ from the
        // text/plain entries only in type and content.
        intent.setType("message/rfc822");
    }

    /**
     * SMS form: the share intro string and the link on a new line, without synopsis or image, plus
     * the title as subject.
     */
    private void generateSMSShareIntent(Intent intent, String contentToBeShared, VisualTitleDetailsData data) {
        String wholeContentToBeShared = getString(R.string.text_share_content) + "\n" + contentToBeShared;
        intent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, wholeContentToBeShared);
    }

    /**
     * Only Movie and Season subtypes get a working share button; any other subtype hides it with
     * GONE. A click shares at once if write-storage permission is held. Otherwise the data is
     * parked in sharedData and onRequestPermissionsResult finishes the share after a grant.
     */
    public void setShareButtonOnClickListener(final Activity activity, ImageView shareImageView, final VisualTitleDetailsData data, final ImageView imageViewToShare) {
        if (data.getSubType() == ContentSubType.Movie || data.getSubType() == ContentSubType.Season) {
            shareImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        share(data);
                    } else {
                        sharedData = data;
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SHARE_IMAGE_WRITE_EXTERNAL_STORE);
                    }
                }
            });
        } else {
            shareImageView.setVisibility(View.GONE);
        }
    }

    public void setToolbarSearchRemoteAndShareIcons(ContentSubType type) {
        // Passes INVISIBLE for the toolbar share icon, so the icon keeps its layout space while
        // hidden.
        customActionsToolbarShareIcon(activity, R.id.imageView_share, View.INVISIBLE);
    }

    /**
     * Sets the toolbar title, then picks image source and size by device class. Small devices use
     * the fallback URL as both primary and fallback, loaded as a banner. Larger devices use the
     * original banner URL only when isOriginalBanner, and treat the image as a banner when it is
     * original or the subtype is Season. A share bitmap is fetched last when a URL is given.
     */
    private void setToolbarTitleAndImage(String title, boolean isOriginalBanner, ContentSubType contentSubType, int imageViewAppBarId, String imageUrl, final String imageUrlForFallback, final String shareableImageUrl) {
        final ImageView imageView = (ImageView) fragmentView.findViewById(imageViewAppBarId);

        TextView textViewTitle = (TextView) fragmentView.findViewById(R.id.textview_title);
        textViewTitle.setText(title);

        if (isSmallDevice()) {
            TypedValue typedValue = new TypedValue();
            getResources().getValue(R.dimen.float_thumbnail_ratio_16_9, typedValue, true);
            float ratio = typedValue.getFloat();
            setupImage(imageUrlForFallback, imageUrlForFallback, imageViewAppBarId, contentSubType, true);

            // Runs after setupImage, so the 16:9 ratio sizing is applied after the height
            // setupImage set for small-device banners.
            Functionality.adjustImageHeightRatio(activity, imageView, ratio, 0);
        } else {
            // The thin-strip height stays only for non-banner images. For banners, setupImage then
            // resizes the image to its hero height.
            Functionality.adjustImageHeight(imageView, (int) getResources().getDimension(R.dimen.thin_strip_image_height));

            setupImage(isOriginalBanner ? imageUrl : imageUrlForFallback,
                    imageUrlForFallback,
                    imageViewAppBarId,
                    contentSubType,
                    isOriginalBanner || contentSubType == ContentSubType.Season);
        }
        if (shareableImageUrl != null) {
            retrieveShareImage(shareableImageUrl);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            share(sharedData);
        }
    }


    /**
     * Fetches the decoded share image through the Fresco pipeline into shareableImage. A failure
     * leaves the previous value, possibly null, so email shares then go without an image.
     */
    private void retrieveShareImage(String shareableImageUrl) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequest imageRequest = ImageRequest.fromUri(shareableImageUrl);
        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, getContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                shareableImage = bitmap;
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> cResultDataSource) {

            }

        }, new Executor() {
            // This executor runs the callback directly on whichever thread delivers the result, so
            // shareableImage may be assigned off the main thread.
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /**
     * Sizes the header and sets up scroll behaviour, then loads the image with a Fresco controller
     * that falls back to imageUrlForFallback on failure.
     */
    public void setupImage(final String imageUrl, final String imageUrlForFallback, final int imageViewAppBarId, final ContentSubType contentSubType, boolean isBannerImage) {
        final SimpleDraweeView imageView = (SimpleDraweeView) fragmentView.findViewById(imageViewAppBarId);

        // Cleared on every call, so the flag reflects only whether this call had to defer.
        isFetchingHeroImage = false;

        if (isBannerImage) {
            // Resources and scroll setup need an attached fragment. When not added, the URL is
            // saved and isFetchingHeroImage is raised instead.
            if (isAdded()) {

                if (isSmallDevice()) {
                    TypedValue typedValue = new TypedValue();
                    getResources().getValue(R.dimen.float_thumbnail_ratio_16_9, typedValue, true);

                    // Small devices use a fixed thumbnail header height from resources and mark
                    // the image as not large.
                    headerImageHeight = getResources().getDimensionPixelOffset(R.dimen.padding_header_thumbnail_height);
                    isLargeImage = false;
                } else {
                    TypedValue typedValue = new TypedValue();
                    getResources().getValue(R.dimen.float_hero_image_ratio_2560_845, typedValue, true);
                    float ratio = typedValue.getFloat();

                    // Larger devices scale the header by screen width. For example, a ratio of 0.5
                    // on a 1080 px wide screen gives a 540 px header.
                    headerImageHeight = (int) (Functionality.getScreenWidth(activity) * ratio);
                    isLargeImage = true;
                }


                Functionality.adjustImageHeight(imageView, headerImageHeight);
                setHeaderScroll(headerImageHeight, isSmallDevice(), contentSubType);
            } else {
                saveSetupImageUrlForLaterRecover(imageUrl);
                isFetchingHeroImage = true;
            }
        } else {
            // Non-banner images feed only the thin-strip height into setHeaderScroll. Their view
            // height was already set by setToolbarTitleAndImage.
            if (isAdded()) {
                isLargeImage = true;
                setHeaderScroll(getResources().getDimensionPixelOffset(R.dimen.thin_strip_image_height), isSmallDevice(), contentSubType);
            }
        }
        if (imageUrl == null) {
            // With no URL the request is built from an empty Uri. It gets the same blur option and
            // failure fallback as the branch below.
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(""));
            // Non-banner images on larger devices are center-cropped and blurred with radius 20 to
            // fill the wide header strip.
            if (!isBannerImage & !isSmallDevice()) {
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                requestBuilder.setPostprocessor(new BlurPostprocessor(getContext(), 20));
            }
            // Disk caching is disabled for this request, and setOldController lets the view reuse
            // its existing controller.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(requestBuilder.disableDiskCache().build()).setOldController(imageView
                            .getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            imageView.setImageURI(Uri.parse(imageUrlForFallback));
                        }
                    })
                    .build();
            imageView.setController(controller);
        } else {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl));
            if (!isBannerImage & !isSmallDevice()) {
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                requestBuilder.setPostprocessor(new BlurPostprocessor(getContext(), 20));
            }
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(requestBuilder.disableDiskCache().build()).setOldController(imageView
                            .getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            imageView.setImageURI(Uri.parse(imageUrlForFallback));
                        }
                    })
                    .build();
            imageView.setController(controller);
        }
    }

    /**
     * Resets the header overlays: blue bar transparent, gradient opaque, title transparent. It
     * then decides whether the action frame floats with scrolling and installs a scroll listener
     * that updates frame position and header alpha. The action frame floats only on larger devices
     * for subtypes other than Series and CatchUpSeries.
     */
    public void setHeaderScroll(int heroImageHeight, final boolean smallDevice, ContentSubType contentSubType) {
        final NestedScrollView nestedScrollView = (NestedScrollView) fragmentView.findViewById(R.id.nestedScrollView_detail);
        final FrameLayout frameLayout = (FrameLayout) fragmentView.findViewById(R.id.frameLayout_detail_action);
        final View viewAppBarBlue = fragmentView.findViewById(R.id.toolbar_background_bue);
        final View viewGradient = fragmentView.findViewById(R.id.toolbar_background);
        viewAppBarBlue.setAlpha(0f);
        viewGradient.setAlpha(1f);
        fragmentView.findViewById(R.id.textview_title).setAlpha(0);
        final boolean needScrollActionLayout;
        if (smallDevice || contentSubType == ContentSubType.Series || contentSubType == ContentSubType.CatchUpSeries) {
            needScrollActionLayout = false;
        } else {
            needScrollActionLayout = true;
        }
        final float headerActionFragmentScrollLimit = getHeaderActionFragmentScrollLimit();
        if (needScrollActionLayout) {
            // Rest position is the hero height minus a three-unit padding, but never above the
            // pinned limit. For example, a 600 px hero with 48 px padding and a 104 px limit gives
            // 552. A 120 px hero would give 72, raised to 104.
            originalActionPosition = heroImageHeight - getResources().getDimensionPixelOffset(R.dimen.padding_three_unit);
            if (originalActionPosition < headerActionFragmentScrollLimit) {
                originalActionPosition = headerActionFragmentScrollLimit;
            }
        } else {
            originalActionPosition = 0;
        }
        // Scrolls back to the top and places the action frame at its rest position before any
        // scroll events arrive.
        scrollToPosition(0, 0, false, originalActionPosition);

        final int heroImageHeightFinal = heroImageHeight;
        ViewTreeObserver.OnScrollChangedListener onScrollChangedListener =
                new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        // Once the fragment is no longer added, the listener unregisters itself on
                        // its next callback, so it stops touching views that no longer belong to
                        // the fragment.
                        if (isAdded()) {
                            int scrollY = nestedScrollView.getScrollY();
                            if (needScrollActionLayout && frameLayout != null) {
                                float positionForActionLayout;
                                // The frame moves up one pixel per pixel scrolled until it reaches
                                // the limit or the scroll passes hero height minus limit, then it
                                // stays pinned. For example, rest 552, limit 104, hero 600:
                                // scrollY 100 gives 452, scrollY 448 gives 104, scrollY 500 also
                                // gives 104.
                                float actionPosition = originalActionPosition - scrollY;

                                if (scrollY > heroImageHeightFinal - headerActionFragmentScrollLimit
                                        || actionPosition <= headerActionFragmentScrollLimit) {
                                    positionForActionLayout = headerActionFragmentScrollLimit;
                                } else {
                                    positionForActionLayout = actionPosition;
                                }
                                frameLayout.setY(positionForActionLayout);
                            }
                            float alpha = getAlpha(scrollY, heroImageHeightFinal, smallDevice);
                            viewAppBarBlue.setAlpha(alpha);
                            TextView textViewTitle = (TextView) fragmentView.findViewById(R.id.textview_title);
                            // The title fades in 1.3 times faster than the blue bar. The gradient
                            // stays fully visible until the bar is fully opaque, then it is
                            // hidden.
                            textViewTitle.setAlpha(1.3f * alpha);
                            if (alpha < 1f) {
                                viewGradient.setAlpha(1f);
                            } else {
                                viewGradient.setAlpha(0f);
                            }
                        } else {
                            nestedScrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
                        }
                    }
                };
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        if (needScrollActionLayout && frameLayout != null) {

            // The listener returns false, so touches on the action frame are not consumed and
            // still reach the views beneath.
            frameLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }

    }

    private int getHeaderActionFragmentScrollLimit() {
        // Pinned Y for the action frame: three one-unit paddings plus the app bar height. For
        // example, a 16 px unit and a 56 px app bar give 104 px.
        return getResources().getDimensionPixelOffset(R.dimen.padding_one_unit) * 3
                + getResources().getDimensionPixelOffset(R.dimen.appbar_height);
    }

    /**
     * Linear fade from 0 to 1 over three app bar heights, starting at a top offset that depends on
     * the header type. Integer arithmetic multiplies before dividing. For example, on a small
     * device with hero 600 and app bar 56, top is 600 - 392/3 = 470 and the range is 168, so y 554
     * gives 0.5.
     */
    private float getAlpha(int y, int heroImageHeight, boolean smallDevice) {
        Resources resources = getResources();
        final int paddingSixUnit = resources.getDimensionPixelOffset(R.dimen.padding_six_unit);
        final int appbarHeight = resources.getDimensionPixelOffset(R.dimen.appbar_height);
        int top;
        if (smallDevice) {
            top = heroImageHeight - appbarHeight * 7 / 3;
        } else {
            // A thin-strip header is recognised by its height exactly matching the thin-strip
            // dimension, and it starts fading six units above its bottom.
            if (heroImageHeight == resources.getDimensionPixelOffset(R.dimen.thin_strip_image_height)) {
                top = heroImageHeight - paddingSixUnit;
            } else {
                top = heroImageHeight - paddingSixUnit - appbarHeight * 7 / 2;
            }
        }

        float range = (float) appbarHeight * 3;
        float currentAlpha = (float) (y - top) / range;
        // Clamped so that scroll positions above the start or beyond the range still give a valid
        // alpha.
        if (currentAlpha < 0) {
            currentAlpha = 0;
        } else if (currentAlpha > 1) {
            currentAlpha = 1;
        }
        return currentAlpha;
    }

    private void saveSetupImageUrlForLaterRecover(String imageUrl) {
        // Kept public through recoverHeroBannerImageUrl along with isFetchingHeroImage.
        recoverHeroBannerImageUrl = imageUrl;
    }

    /**
     * Requests up to 30 scheduled programs for a virtual channel, starting from now, with the
     * channel's short-form flag. It then builds the on-now row, an upcoming-programs row and the
     * rest of the channel UI from the response.
     */
    private void fetchAVCPrograms(ChannelEntity channelEntity) {
        String cookie = StateManager.getInstance().getCookie();
        String httpCapabilities = VirtualChannelManagerKt.getHttpCapabilities(activity);
        ChannelsManager channelsManager = ChannelsManager.getInstance();
        boolean shortFormVideo = channelsManager.getShortFormDetailsMobile(channelEntity.getChannelId());

        viewModel.requestVirtualChannelsWithProgramCount(cookie, httpCapabilities, channelEntity.getVirtualChannelTabPath(),
                System.currentTimeMillis(), 30, shortFormVideo);

        viewModel.getVirtualChannelProgram().observe(this, (response) -> {
            if (response != null && response.getSchedules() != null) {
                List<ChannelEntity> newData = new ArrayList<>();
                newData.add(channelEntity);
                Map<String, List<TVProgramItem>> programs = VirtualChannelManager.getInstance().convertToTVProgramItem(newData, response.getSchedules(), false);
                // generate now playing row
                int position = VirtualChannelManagerKt.getCurrentVirtualProgramPositionForNewAPI(
                        VirtualChannelManager.getInstance(), programs.get(channelEntity.getChannelId()));
                generateVirtualOnNowRow(programs.get(channelEntity.getChannelId()).get(position));

                List<TVProgramItem> upcomingPrograms = programs.get(channelEntity.getChannelId()).subList(position, programs.get(channelEntity.getChannelId()).size());

                // generate vod row
                if (upcomingPrograms != null && upcomingPrograms.size() > 1) {
                    VirtualChannelManager.getInstance().saveVirtualProgramsForChannelDetail(channelEntity.getChannelId(), upcomingPrograms);
                    generateVirtualWatchFragment(upcomingPrograms);
                }

                // Runs only for a response with schedules. A null response or null schedules
                // leaves the loading state as it was.
                continueShowingUIandFetchData(channelEntity);
            }
        });
    }

    /**
     * Records the channel as the item to reload and shows loading, then requests the channel's
     * program list. The observer shows an error or builds the header, detail sections and rows.
     * Virtual channels continue through fetchAVCPrograms. Other channels get top shows, the on-now
     * lookup and the footer directly.
     */
    void loadDataForChannel(final AppCompatActivity activity, View fragmentView, final
    ChannelEntity channelEntity, final ViewGroup layout) {
        this.activity = activity;
        this.channelEntity = channelEntity;
        this.savedLayout = layout;
        this.savedContentType = ContentType.Channel;
        this.fragmentView = fragmentView;
        showLoading();

        String cookie = StateManager.getInstance().getCookie();
        String httpCapabilities = VirtualChannelManagerKt.getHttpCapabilities(activity);
        viewModel.requestProgramListForSingleChannel(channelEntity.getChannelId(), true, cookie, httpCapabilities);
        viewModel.getTopShowEpgResponse().observe(this, (response) -> {
            if (response != null) {
                List<TVProgramItem> topShows = viewModel.getProgramListFromEPGResponse(this.channelEntity, response, true);
                // A null program list or a lost activity counts as a failure: content hidden and
                // an error shown in the supplied layout.
                if (topShows == null || getActivity() == null) {
                    hideLoading();
                    showLayout(View.GONE);
                    showErrorView(TaskCallback.Error, "", "", layout);
                } else {
                    setToolbarSearchRemoteAndShareIcons(ContentSubType.Series);

                    // The branded channel image is requested at DETAIL size on small devices and
                    // HERO size otherwise, and serves as fallback for the hero URL.
                    ImageSize imageSize = isSmallDevice() ? ImageSize.DETAIL : ImageSize.HERO;
                    String url = viewModel.getChannelHeroImage(this.channelEntity.getTitleItem().getEpgId(), ChannelsManager.getInstance(), isSmallDevice());
                    String brandedUrl = ImageHelper.getBrandedChannelImage(this.activity, this.channelEntity.getChannelId(), this.channelEntity.getEpgChannelId(), imageSize);

                    // Channels always pass isOriginalBanner true. The share image uses the hero
                    // URL when present and the branded image otherwise.
                    setToolbarTitleAndImage(channelEntity.getTitleItem().getTitle(), true,
                            channelEntity.getContentSubType(), R.id.imageView_image, url, brandedUrl,
                            url != null ? url : brandedUrl);

                    // Channels pass null, so subclass implementations must accept a null title.
                    generateDetailFragments(null);

                    if (this.channelEntity.isVirtualChannel()) {
                        fetchAVCPrograms(channelEntity);
                    } else {
                        // Channel detail
                        generateTopShowsFragment(topShows);
                        getNowPlayingAndUpdateViews(channelEntity);
                        continueShowingUIandFetchData(channelEntity);
                    }
                }
            } else {
                hideLoading();
                showLayout(View.GONE);
                showErrorView(TaskCallback.Error, "", "", layout);
            }
        });
    }

    /**
     * Shows the footer and the content, then looks up catch-up items on a background AsyncTask
     * executor. The items come either from a linked popular tab or from the channel's catch-up id
     * list.
     */
    private void continueShowingUIandFetchData(ChannelEntity channelEntity) {
        generateFooter(channelEntity.getTitleItem().getTitle(), channelEntity.getChannelId(), channelEntity.getEpgChannelId());
        hideLoading();
        showLayout(View.VISIBLE);
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the id list only when it exists and the current program is not virtual.
                // Otherwise it falls back to the popular tab, which needs a linked tab and a
                // non-null, non-virtual current program. A virtual current program therefore
                // yields no catch-up row.
                if (channelEntity.getTitleItem().getCatchUpContentIdList() == null || (channelEntity.getCurrentProgram() != null && channelEntity.getCurrentProgram().isVirtualProgram())) {
                    if (channelEntity.getTitleItem().getLinkedTab() == null || channelEntity.getCurrentProgram() == null || channelEntity.getCurrentProgram().isVirtualProgram())
                        return;
                    MenuTabItem tabItem = channelEntity.getTitleItem().getLinkedTab().getPopularMenuTab();
                    if (tabItem != null) {
                        // Loads page 0 of the popular tab as CatchUp content and passes the
                        // extracted title items to generateCatchupFragment when data arrives.
                        new ContentViewCatalogue(activity, ContentView.CatchUp,
                                DownloadedRepository.Companion.getInstance(activity.getApplication()),
                                tabItem.getPath(),
                                tabItem.getSortType(),
                                0,
                                new IContentViewCatalogueCallback() {
                                    @Override
                                    public void onEvent(TaskCallback task, String title, String message, int totalPages, List<VisualDataEntity> catalogueData) {
                                        hideLoading();
                                        if (catalogueData != null) {
                                            List<TitleItem> titleItems = new LinkedList<>();
                                            for (VisualDataEntity entity : catalogueData) {
                                                try {
                                                    TitleItem temp = entity.getTitleItem();
                                                    titleItems.add(entity.getTitleItem());
                                                } catch (NullPointerException e) {

                                                }
                                            }
                                            generateCatchupFragment(titleItems);
                                        }
                                    }
                                }).execute();
                    }
                    return;
                }
                // Fetches the catch-up titles by id. Only a completed, non-empty result reaches
                // generateCatchupFragment, and it is posted to the UI thread.
                FtaTitles ftaTitles = new FtaTitles(channelEntity.getTitleItem().getCatchUpContentIdList(), RequestView.TitleCatchup, true, new IFtaTitlesCallback() {
                    @Override
                    public void onEvent(TaskEvent taskEvent, RequestState requestState, final FtaTitlesResponse ftaTitlesResponse) {
                        if (taskEvent == TaskEvent.Completed && ftaTitlesResponse != null && ftaTitlesResponse.getTitleItemMap() != null && !ftaTitlesResponse.getTitleItemMap().isEmpty()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    generateCatchupFragment(new ArrayList(ftaTitlesResponse.getTitleItemMap().values()));
                                }
                            });
                        } else {
                            Log.d("GetFtaTitles", "No response");
                        }
                    }
                });
                ftaTitles.execute();
            }
        });
    }

    /**
     * Virtual channels with a playlist take their current program straight from the virtual
     * channel manager. TV channels request the on-now EPG instead, record the live program on the
     * channel and report whether any program came back.
     */
    public void getNowPlayingAndUpdateViews(final ChannelEntity channelEntity) {
        if (VirtualChannelManager.getInstance().getVirtualPlaylistResource(channelEntity) != null) {
            // now playing program for Virtual Channel
            TVProgramItem nowPlaying = VirtualChannelManager.getInstance()
                    .getCurrentlyPlayingProgramForChannel(channelEntity.getChannelId());
            generateVirtualOnNowRow(nowPlaying);
        } else {
            // now playing program for TV Channel
            String cookie = StateManager.getInstance().getCookie();
            String httpCapabilities = VirtualChannelManagerKt.getHttpCapabilities(activity);
            // The second argument is false here and true for the top-show request, and the result
            // is observed on a separate LiveData.
            viewModel.requestProgramListForSingleChannel(this.channelEntity.getChannelId(), false, cookie, httpCapabilities);
            viewModel.getOnNowEpgResponse().observe(this, (response) -> {
                if (response != null) {
                    List<TVProgramItem> tempList = viewModel.getProgramListFromEPGResponse(this.channelEntity, response, false);
                    setLiveTVProgramItem(channelEntity, tempList);
                    setOnNowText(tempList != null && !tempList.isEmpty());
                } else {
                    setOnNowText(false);
                }
            });
        }

    }

    /**
     * Stores the request for reloadData and resets the more-like-this coordination state. It then
     * starts the detail request and, when asked, a parallel more-like-this request. Catch-up
     * series and seasons use their own detail endpoint, and both endpoints feed
     * parseContentViewDetail.
     */
    public void loadData(AppCompatActivity activity, View fragmentView, String parentId, ContentType
            contentType, final ContentSubType contentSubType, boolean needMoreLietThis, final
                         ViewGroup layout) {
        this.fragmentView = fragmentView;
        this.savedParentId = parentId;
        this.savedContentType = contentType;
        this.savedNeedMoreLikeThis = needMoreLietThis;
        this.savedLayout = layout;
        this.savedContentSubType = contentSubType;

        // These resets stop data or flags from a previous load from showing more-like-this before
        // the new details are parsed.
        mainContentVisualDataAvailable = false;
        visualCatalogueData = null;
        moreLikeThisIsShown = false;
        isFetchingHeroImage = false;
        this.activity = activity;
        showLoading();
        String cookie = new APIParameterImpl(activity).getCookie();
        if (contentSubType == ContentSubType.CatchUpSeries || contentSubType == ContentSubType.CatchUpSeason) {
            viewModel.requestCatchUpContentDetailData(cookie, parentId).observe(this, (response) -> {
                parseContentViewDetail(contentSubType, layout, response);
            });
        } else {
            viewModel.requestContentDetailData(cookie, parentId, contentType).observe(this, (response) -> {
                parseContentViewDetail(contentSubType, layout, response);
            });
        }

        if (needMoreLietThis) {
            // The result is always buffered. It is shown at once only if the main details already
            // arrived; otherwise parseContentViewDetail shows it after parsing.
            viewModel.requestMoreLikeThis(cookie, parentId).observe(this, (response) -> {
                visualCatalogueData = viewModel.convertToVisualCatalogueData(response);
                if (visualCatalogueData != null && mainContentVisualDataAvailable) {
                    onEventMoreLikeThisImpl(visualCatalogueData);
                }
            });
        }
    }

    /**
     * Turns a detail response into an error view or into header, detail sections and any buffered
     * more-like-this list. Only a response whose error is NOT_AUTHENTICATED, compared ignoring
     * case, maps to NotAuthenticated; any other error or a null response maps to Error.
     */
    private void parseContentViewDetail(ContentSubType contentSubType, ViewGroup layout, ContentDetailResponse response) {
        if (response == null || response.getMeta().getError() != null) {
            hideLoading();
            ResponseState responseState = response != null && response.getMeta().getError().equalsIgnoreCase("NOT_AUTHENTICATED") ? ResponseState.NotAuthenticated : ResponseState.Error;
            MessageInfo messageInfo = StateManager.getInstance().getErrorMessage(activity, responseState, true);
            showLayout(View.GONE);
            showErrorView(messageInfo.getTaskCallback(), getString(messageInfo.getTitleResId()), getString(messageInfo.getMessageResId()), layout);
        } else {
            VisualTitleData visualTitleData = viewModel.convertToVisualTitleData(response);
            if (visualTitleData == null || visualTitleData.getVisualTitleDetailData() == null) {
                hideLoading();
                showErrorView(TaskCallback.Error, activity.getString(R.string.label_nothing_to_see_here),
                        activity.getString(R.string.label_title_not_found), layout);
            } else {
                // Content is shown and the error container hidden before the selection step, so
                // the details replace any previous error.
                showLayout(View.VISIBLE);
                layout.setVisibility(View.GONE);

                // The base getSelectedData returns the detail data already checked non-null above,
                // so only an overriding subclass can reach the back-press branch.
                VisualTitleDetailsData data = getSelectedData(visualTitleData);
                if (data != null) {
                    hideLoading();
                    setToolbarSearchRemoteAndShareIcons(data.getSubType());

                    if (contentSubType == ContentSubType.CatchUpSeries || contentSubType == ContentSubType.CatchUpSeason) {
                        // The catch-up fallback thumbnail uses the first child's title id, or the
                        // parent's when there are no children. The share image uses the base id.
                        VisualTitleDetailsData imageSource = visualTitleData.getVisualTitleDetailData().getChildren() != null && visualTitleData.getVisualTitleDetailData().getChildren().size() > 0 ?
                                visualTitleData.getVisualTitleDetailData().getChildren().get(0) : visualTitleData.getVisualTitleDetailData();
                        String url = "https://static.streaming.example/v2/vod/titles/" + imageSource.getTitleId() + "/images/landscape_thumbnail/455x256";
                        setToolbarTitleAndImage(data.getTitle(), visualTitleData.getVisualTitleDetailData().hasBanner(), data.getSubType(), R.id.imageView_image,
                                data.getDetailsHeroImageUrl(activity), url,
                                ImageHelper.getTitleImageUrl(activity, visualTitleData.getVisualTitleDetailData().getBaseId(), ImageSize.THUMBNAIL));
                    } else {
                        setToolbarTitleAndImage(data.getTitle(), visualTitleData.getVisualTitleDetailData().hasBanner(), data.getSubType(), R.id.imageView_image,
                                data.getDetailsHeroImageUrl(activity),
                                ImageHelper.getTitleImageUrl(activity, visualTitleData.getVisualTitleDetailData().getTitleId(), ImageSize.DETAIL),
                                ImageHelper.getTitleImageUrl(activity, visualTitleData.getVisualTitleDetailData().getTitleId(), ImageSize.THUMBNAIL));
                    }
                    // The main-content flag is raised only after the detail fragments exist, so a
                    // later more-like-this response finds them in place.
                    generateDetailFragments(visualTitleData);
                    mainContentVisualDataAvailable = true;
                    if (visualCatalogueData != null) {
                        onEventMoreLikeThisImpl(visualCatalogueData);
                    }
                } else {
                    activity.onBackPressed();
                }
            }
        }
    }


    /**
     * Hook, empty here. Titles pass parsed data, channels pass null.
     */
    public void generateDetailFragments(VisualTitleData visualTitleData) {
        // virtual
    }

    /**
     * Hook, empty here. It receives catch-up items from either the popular-tab catalogue or the
     * catch-up id lookup.
     */
    public void generateCatchupFragment(List<TitleItem> titleItems) {
        // virtual
    }

    /**
     * Hook, empty here. It receives the top-show list for non-virtual channels.
     */
    public void generateTopShowsFragment(List<TVProgramItem> tempList) {
        //virtual
    }

    /**
     * Hook, empty here. It receives the programs from the current one onward, only when there are
     * at least two.
     */
    public void generateVirtualWatchFragment(List<TVProgramItem> virtualProgramList) {
        // virtual
    }

    /**
     * Hook, empty here. It receives the program playing now on a virtual channel.
     */
    public void generateVirtualOnNowRow(TVProgramItem currentProgram) {
        // virtual
    }

    /**
     * Hook, empty here. The flag is true when the on-now EPG lookup returned a non-empty list.
     */
    public void setOnNowText(boolean isCurrentProgramAvailable) {
        // virtual
    }

    /**
     * Only works while the fragment is added and has an activity. It clears the buffered
     * more-like-this data and the main-content flag, then renders a retry view into the layout and
     * keeps it in errorView.
     */
    private void showErrorView(TaskCallback taskCallback, String title, String message, ViewGroup
            layout) {
        if (isAdded() && getActivity() != null) {
            visualCatalogueData = null;
            mainContentVisualDataAvailable = false;
            String buttonText = getString(R.string.label_retry);
            View.OnClickListener retryListener;
            // Both branches call onRefreshAction, so retry behaves the same for every callback
            // type.
            if (taskCallback == TaskCallback.InvalidCookie) {
                retryListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRefreshAction();
                    }
                };
            } else {
                retryListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onRefreshAction();
                    }
                };
            }
            // Only InvalidCookie keeps the caller's title and message. Every other callback shows
            // no-connection or generic connection-error text, chosen by current network
            // availability.
            if (taskCallback != TaskCallback.InvalidCookie) {
                if (!DeviceManager.getInstance().isNetworkAvailable(activity)) {
                    title = getString(R.string.label_no_connection);
                    message = getString(R.string.label_retry_or_view_download_offline);
                } else {
                    title = getString(R.string.label_connection_error);
                    message = getString(R.string.label_oops_something_went_wrong);
                }
            }
            layout.setVisibility(View.VISIBLE);

            errorView = (ViewGroup) Notification.getInstance().
                    getView(activity, layout, true, ApiHandler.getDrawable(activity,
                            R.drawable.img_no_connection_generic), title, message, buttonText, null,
                            retryListener, null);
        }
    }


    private void showLayout(int visibility) {
        // Before any load call has set fragmentView there is nothing to toggle, so the call does
        // nothing.
        if (fragmentView == null) {
            return;
        }
        final View view = fragmentView.findViewById(R.id.nestedScrollView_detail);
        if (view != null) {
            view.setVisibility(visibility);
        }
        final View actionFrameLayout = fragmentView.findViewById(R.id.frameLayout_detail_action);
        if (actionFrameLayout != null) {
            actionFrameLayout.setVisibility(visibility);
        }
    }

    /**
     * At most once per load. When the fragment is not added, the data stays in visualCatalogueData
     * for onResume; otherwise it is handed to generateMoreLikeThisFragment and then cleared.
     */
    private void onEventMoreLikeThisImpl(VisualCatalogueData visualCatalogueData) {
        if (!moreLikeThisIsShown) {
            moreLikeThisIsShown = true;
            if (visualCatalogueData != null) {
                this.visualCatalogueData = visualCatalogueData;
                if (isAdded()) {
                    generateMoreLikeThisFragment(visualCatalogueData, false);
                    this.visualCatalogueData = null;
                }
            }
        }
    }

    /**
     * Hook, empty here. Callers keep visualCatalogueData set while it runs, so an implementation
     * can call generateMoreLikeThisFragmentImpl, which reads that field.
     */
    public void generateMoreLikeThisFragment(VisualCatalogueData visualCatalogueData, boolean isForSingleContentFullScreen) {

    }

    public boolean isDataOnGoing(TitleStatus titleStatus) {
        // True only for the three OnGoing statuses, including the rented-or-purchased and
        // wish-listed variants.
        if (titleStatus == TitleStatus.OnGoing ||
                titleStatus == TitleStatus.OnGoingRentedPurchased ||
                titleStatus == TitleStatus.OnGoingWishListed) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the visualCatalogueData field, so it must be called while that field is set, as during
     * generateMoreLikeThisFragment. An empty or null list removes any existing child fragment and
     * hides its container. Otherwise the fragment is created or updated, placed into the container
     * and shown.
     */
    public void generateMoreLikeThisFragmentImpl(int numberToShow, int itemResId) {
        FragmentManager fragmentManager = getChildFragmentManager();
        List<VisualCatalogueDetailData> visualCatalogueDetailDatas = visualCatalogueData.getMoreLikeThisDataList(numberToShow);
        List<String> purchasableItems = visualCatalogueData.getPurchasableItemList();
        Map<String, List<String>> packageAvailabilityMap = visualCatalogueData.getPackageAvailabilityMap();

        if (visualCatalogueDetailDatas == null || visualCatalogueDetailDatas.isEmpty()) {
            if (moreLikeThisFragment != null) {
                fragmentView.findViewById(R.id.frameLayout_detail_moreLikeThis).setVisibility(View.GONE);
                fragmentManager.beginTransaction().remove(moreLikeThisFragment).commit();
                moreLikeThisFragment = null;
            }
        } else {
            if (moreLikeThisFragment == null) {
                moreLikeThisFragment = ThumbnailsFragment.newInstance(visualCatalogueDetailDatas, itemResId,
                        R.layout.layout_grid_cell_more_like_this, getResources().getInteger(R.integer.more_like_this_columns), purchasableItems, packageAvailabilityMap, this);
            } else {
                moreLikeThisFragment.updateData(visualCatalogueDetailDatas, R.layout.layout_grid_cell_more_like_this, getResources().getInteger(R.integer.more_like_this_columns), purchasableItems, packageAvailabilityMap, this);
            }
            // Transactions are committed asynchronously, so the child fragment appears after the
            // current UI work completes.
            fragmentManager.beginTransaction().replace(R.id.frameLayout_detail_moreLikeThis, moreLikeThisFragment).commit();
            fragmentView.findViewById(R.id.frameLayout_detail_moreLikeThis).setVisibility(View.VISIBLE);
        }
    }


    /**
     * With firstTime set, the target y is measured from below the header image by adding its
     * layout height. A layoutActionPosition of 0 leaves the action frame where it is.
     */
    public void scrollToPosition(int x, int y, boolean firstTime, float layoutActionPosition) {
        NestedScrollView nestedScrollView = fragmentView.findViewById(R.id.nestedScrollView_detail);
        if (firstTime) {
            y = y + fragmentView.findViewById(R.id.imageView_image).getLayoutParams().height;
            nestedScrollView.scrollTo(x, y);
        } else {
            nestedScrollView.scrollTo(x, y);
        }
        if (layoutActionPosition != 0) {
            FrameLayout frameLayout = fragmentView.findViewById(R.id.frameLayout_detail_action);
            if (frameLayout != null) {
                frameLayout.setY(layoutActionPosition);
            }
        }
    }

    @Override
    public void entitlementsChanged() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshData(null, null, null);
                }
            });
        }
    }

    /**
     * Only movies with a non-null bar are handled. Progress shows only when both the watched
     * percent and the duration are positive, rounded and raised to at least 1 so tiny progress
     * stays visible. For example, 0.4 becomes 1 and 37.6 becomes 38. Other subtypes leave the bar
     * untouched.
     */
    public void showBookmarkIndicator(ProgressBar progressBar, VisualTitleDetailsData data) {
        if (progressBar != null && data.getSubType() == ContentSubType.Movie) {
            double percent = viewModel.getPercentWatched(data.getTitleId());
            if (percent > 0 && data.getDurationInMilliseconds() > 0) {
                progressBar.setVisibility(View.VISIBLE);
                int percentInt = (int) Math.round(percent);
                if (percentInt == 0) {
                    percentInt = 1;
                }
                progressBar.setProgress(percentInt);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only movies can show a status. Early-buy statuses show the label with the rental start date,
     * coming-soon statuses show their label, and anything else, including every non-movie, hides
     * the view.
     */
    public void showTitleStatus(View textViewStatus, VisualTitleDetailsData data, List<String> purchasableItems, Map<String, List<String>> packageAvailabilityMap) {
        if (data.getSubType() == ContentSubType.Movie) {
            TitleStatus titleStatus = data.getTitleStatus(activity, purchasableItems, packageAvailabilityMap);
            TextView textView = textViewStatus.findViewById(R.id.textView_earlyBuy);
            if (titleStatus == TitleStatus.EarlyBuy || titleStatus == TitleStatus.EarlyBuyWishListed) {
                textViewStatus.setVisibility(View.VISIBLE);
                textView.setText(getString(R.string.indicator_earlybuy_rent) + " " + Functionality.getDateString(data.getRentalAvailableFrom()));
            } else if (titleStatus == TitleStatus.ComingSoon || titleStatus == TitleStatus.ComingSoonWishListed) {
                textViewStatus.setVisibility(View.VISIBLE);
                textView.setText(getString(R.string.indicator_comingsoon));
            } else {
                textViewStatus.setVisibility(View.GONE);

            }
        } else {
            textViewStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Overridable selection step. Returning null makes parseContentViewDetail leave the screen
     * with onBackPressed.
     */
    public VisualTitleDetailsData getSelectedData(VisualTitleData visualTitleData) {
        return visualTitleData.getVisualTitleDetailData();
    }

    /**
     * Picks the episode matching the last unfinished bookmark, or the first playable episode when
     * there is no bookmark. A null list returns null, and a bookmark id not in the list also gives
     * null.
     */
    public VisualTitleDetailsData getLatestPartlyWatchedOrEarlyUnwatchedEpisode(List<VisualTitleDetailsData> visualTitleDetailDataList, List<String> purchasableItems) {
        VisualTitleDetailsData selectedData = null;
        if (visualTitleDetailDataList != null) {

            List<String> episodeIds = VisualTitleDetailsData.getTitleIds(visualTitleDetailDataList);
            String episodeIdForUnfinishedBookmark = viewModel.getLastBookmarkedTitleId(episodeIds);
            if (episodeIdForUnfinishedBookmark == null && visualTitleDetailDataList.size() > 0) {
                selectedData = getFirstPlayableItem(visualTitleDetailDataList, purchasableItems);
            } else {
                selectedData = getSelectedEpisode(visualTitleDetailDataList, episodeIdForUnfinishedBookmark);
            }
        }
        return selectedData;
    }

    /**
     * First item in list order that is playable for the purchasable list and has an HLS URL, or
     * null when none qualifies.
     */
    public VisualTitleDetailsData getFirstPlayableItem(List<VisualTitleDetailsData> visualTitleDetailDataList, List<String> purchasableItems) {
        VisualTitleDetailsData selectedData = null;
        for (VisualTitleDetailsData data : visualTitleDetailDataList) {
            if (data.isPlayable(purchasableItems) && data.getContentHlsUrl() != null) {
                selectedData = data;
                break;
            }
        }
        return selectedData;
    }


    /**
     * The list must be non-empty, since the first entry is the default. There is no break, so when
     * several seasons share the id the last one wins.
     */
    public VisualTitleDetailsData findCorrectSeason(List<VisualTitleDetailsData> childList, String titleId) {
        VisualTitleDetailsData selectedSeasonData = childList.get(0);
        for (VisualTitleDetailsData seasonData : childList) {
            if (seasonData.getTitleId().equals(titleId)) {
                selectedSeasonData = seasonData;
            }
        }
        return selectedSeasonData;
    }

    /**
     * Same default-then-last-match rule, comparing season numbers instead of ids.
     */
    public VisualTitleDetailsData findCorrectSeason(List<VisualTitleDetailsData> childList, VisualTitleDetailsData episodeData) {
        VisualTitleDetailsData selectedSeasonData = childList.get(0);
        for (VisualTitleDetailsData seasonData : childList) {
            if (seasonData.getSeasonNumber() == episodeData.getSeasonNumber()) {
                selectedSeasonData = seasonData;
            }
        }
        return selectedSeasonData;
    }

    public void showNoPlayableContentToastAndUI(VisualTitleData visualTitleData, VisualTitleDetailsData selectedData) {
        // Shows the no-playable-item message as a long toast.
        Toast.makeText(activity, getString(R.string.label_no_playable_item), Toast.LENGTH_LONG).show();

    }

    /**
     * Returns the first item whose id equals episodeId. A null episodeId matches nothing, so the
     * result is null.
     */
    public VisualTitleDetailsData getSelectedEpisode(List<VisualTitleDetailsData> visualTitleDetailDataList, String
            episodeId) {
        for (VisualTitleDetailsData data : visualTitleDetailDataList) {
            if (data.getTitleId().equals(episodeId)) {
                return data;
            }
        }
        return null;
    }


    public void checkLaunchPlayerOrBottomSheets(AppCompatActivity activity, PlayContent parameters, DetailsFragment fragment, boolean deeperLink) {
        // Convenience overload without reverse-EPG deep-link parameters.
        checkLaunchPlayerOrBottomSheets(activity, parameters, fragment, deeperLink, null);
    }

    /**
     * Routes a play request by account state. Active accounts get the bottom sheet when asked,
     * when a non-deep link targets this device, or when the connected-box setting has no live
     * target box; otherwise playback goes to the box or this device. Logged-out users must sign in
     * except for Undefined items and now-showing channels. Other states play only now-showing
     * channels and show an updating dialog for everything else.
     */
    public void checkLaunchPlayerOrBottomSheets(AppCompatActivity activity, PlayContent parameters, DetailsFragment fragment, boolean deeperLink, ReverseEPGDeepLinkingPara reverseEPGDeepLinkingPara) {
        if (StateManager.getInstance().isActiveAccount()) {
            // active account - offer differing playback options if available
            if (shouldLaunchBottomSheets() || (!deeperLink && PlaybackDeviceManager.getInstance(activity).getSelectedPlaybackDevice().equals(PlaybackDeviceManager.PlaybackDevice.ThisDevice)) || (playOnConnectedBox() && (SetTopBoxManager.getInstance().getTargetSetTopBox() == null || !SetTopBoxManager.getInstance().getTargetSetTopBox().isAlive()))) {
                IntentManager.getInstance(activity).intentLaunchPlayerBottomSheet(activity, parameters, deeperLink, reverseEPGDeepLinkingPara);
            } else {
                // show player
                if (playOnConnectedBox()) {
                    playContentOnSetTopBox(activity, parameters, SetTopBoxManager.getInstance(activity).getTargetSetTopBox(), RemotePlayerManager.getInstance(), PlaybackDeviceManager.getInstance(activity), StateManager.getInstance(), RefreshState.Companion.getInstance());
                } else {
                    playContentOnThisDevice(activity, parameters, StateManager.getInstance());
                }
            }
        } else if (StateManager.getInstance().isLoggedOut()) {
            if (parameters.getItemType() != ContentType.Undefined && !viewModel.isNowShowingChannel(ChannelsManager.getInstance(), parameters.getId())) {
                // prompt the user to sign in
                View.OnClickListener onClickListener = v -> {

                    // The sign-in action passes the current activation code to the login screen
                    // through the shared launch state.
                    Bundle data = new Bundle();
                    data.putString("activation_code", StateManager.getInstance().getActivationCode());
                    viewModel.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowDefaultLoginFragment, data);
                };
                Notification.getInstance().showAlertDialog(activity,
                        getString(R.string.label_sign_in_required),
                        getString(R.string.label_please_sign_in_to_complete_this_action),
                        getString(R.string.label_cancel),
                        null,
                        getString(R.string.label_sign_in_lowercase), onClickListener, Notification.NotificationDialogSize.SIZE_MEDIUM);
            } else {
                playContentOnThisDevice(activity, parameters, StateManager.getInstance());
            }
        } else {
            if (viewModel.isNowShowingChannel(ChannelsManager.getInstance(), parameters.getId())) {
                playContentOnThisDevice(activity, parameters, StateManager.getInstance());
            } else {
                // show not updated yet for other items
                Notification.getInstance().showAlertDialog(activity, getString(R.string.label_updating), getString(R.string.label_please_wait), Notification.NotificationDialogSize.SIZE_MEDIUM);
            }
        }
    }

    /**
     * Parameters are saved before the parental check, so they are stored whether the PIN pop-up or
     * direct box playback follows. A required check hides the bottom sheet first.
     */
    public void playContentOnSetTopBox(Activity activity, PlayContent
            playerParameters, SetTopBox targetSetTopBox, RemotePlayerInterface remotePlayerManager,
                                       PlaybackDeviceInterface playbackDeviceManager,
                                       StateManagerInterface
                                               stateManager, RefreshState refreshState) {
        remotePlayerManager.saveRemotePlayingParameters(playerParameters, targetSetTopBox);

        if (viewModel.needParentalCheck(playerParameters.getRating(), stateManager)) {
            viewModel.sendHideBottomSheetEvent();
            gotoConfirmPinFragment(activity, this, getChildFragmentLayout(), CoreFragment.FragmentLaunchType.POP_UP);
        } else {
            playContentOnSetTopBoxIgnoreParentLevel(remotePlayerManager, playbackDeviceManager,
                    SetTopBoxManager.getInstance(), Notification.getInstance(),
                    refreshState);
        }
    }

    private void playContentOnThisDevice(AppCompatActivity activity, PlayContent
            parameters, StateManagerInterface stateManagerInterface) {
        IntentManager.getInstance(activity).intentLaunchLocalPlayer(activity, parameters, stateManagerInterface);
    }

    /**
     * True only with network, an active account, a non-mobile-only account and the AlwaysAsk
     * device setting. It also refreshes the activity field first.
     */
    private boolean shouldLaunchBottomSheets() {
        activity = (AppCompatActivity) getActivity();
        SetTopBoxManager setTopBoxManager = SetTopBoxManager.getInstance(activity);
        if (DeviceManager.getInstance().isNetworkAvailable(activity) &&
                StateManager.getInstance().isActiveAccount() &&
                setTopBoxManager.getAccountType() != AccountType.MOBILE_ONLY &&
                PlaybackDeviceManager.getInstance(activity).getSelectedPlaybackDevice().equals(PlaybackDeviceManager.PlaybackDevice.AlwaysAsk)
        ) {
            return true;
        }
        return false;

    }

    /**
     * Same four checks as shouldLaunchBottomSheets but for the MyConnectedBox setting, so at most
     * one of the two is true at a time.
     */
    private boolean playOnConnectedBox() {
        activity = (AppCompatActivity) getActivity();
        SetTopBoxManager setTopBoxManager = SetTopBoxManager.getInstance(activity);
        if (DeviceManager.getInstance().isNetworkAvailable(activity) &&
                StateManager.getInstance().isActiveAccount() &&
                setTopBoxManager.getAccountType() != AccountType.MOBILE_ONLY &&
                PlaybackDeviceManager.getInstance(activity).getSelectedPlaybackDevice().equals(PlaybackDeviceManager.PlaybackDevice.MyConnectedBox)
        ) {
            return true;
        }
        return false;

    }

    /**
     * Waits 500 ms on a timer thread, then builds the footer on the UI thread with the channel
     * logo found by channel id. activity must still be set when the timer fires.
     */
    public void generateFooter(final String title, final String channelId, final String epgChannelId) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(() -> {
                    String url = ImageHelper.getChannelImage(channelId);
                    generateFooterImpl(title, url);
                });
            }
        }, 500);
    }

    /**
     * Same delayed pattern for titles. It stops if the fragment has lost its activity or the title
     * has no provider map; otherwise it shows the provider's name and logo.
     */
    public void generateFooter(final VisualTitleData visualTitleData) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        Map<String, Provider> providers = visualTitleData.getProviderMap();
                        if (providers == null) {
                            return;
                        } else {
                            String id = visualTitleData.getVisualTitleDetailData().getProviderId();
                            Provider provider = providers.get(id);
                            String title = provider.getName();
                            String url = ImageHelper.getProviderImageUrl(getContext(), id);
                            generateFooterImpl(title, url);
                        }
                    }
                });
            }
        }, 500);
    }

    public void generateFooterImpl(String title, String url) {
        if (isAdded()) {
            if (!ObjectTool.isNullOrEmpty(url)) {
                SimpleDraweeView imageView = (SimpleDraweeView) fragmentView.findViewById(R.id.imageView_provider);
                imageView.setImageURI(Uri.parse(url));
            } else {
                fragmentView.findViewById(R.id.imageViewLayout).setVisibility(View.GONE);
            }
            ((TextView) fragmentView.findViewById(R.id.textView_copyRight)).setText(String.format(getString(R.string.label_copyright_fetch), String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
            ((TextView) fragmentView.findViewById(R.id.textView_terms_conditions)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putInt("REQUEST_CODE", -1);
                    data.putBoolean("generic_t&c", true);
                    viewModel.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowTermsAndConditionsFragment, data);
                }
            });

            fragmentView.findViewById(R.id.relativeLayout_footer).setVisibility(View.VISIBLE);
        }
    }

    private void setLiveTVProgramItem(ChannelEntity
                                              channelEntity, List<TVProgramItem> tvProgramItemList) {
        // The first program of this channel, with ids compared ignoring case, whose start is
        // before and end after the server-adjusted current time becomes the live item. Bounds are
        // strict, so a program starting exactly now is skipped, and a null list changes nothing.
        if (tvProgramItemList != null) {
            for (TVProgramItem programItem : tvProgramItemList) {
                if (programItem.getChannelId().equalsIgnoreCase(channelEntity.getChannelId()) &&
                        programItem.getProgramStartTimeInMilliseconds() < Functionality.currentTimeAccordingToServer() &&
                        programItem.getProgramEndTimeInMilliseconds() > Functionality.currentTimeAccordingToServer()) {
                    channelEntity.setLiveTVProgramItem(programItem);
                    break;
                }
            }
        }
    }

    public void focusOnView(final int headLayoutId, final int positon, final int episodeHeight, final int padding) {
        // Posting delays the work until queued UI work, such as pending layout, has run, so getTop
        // reflects the current layout. The target is the head layout's top plus position times
        // episode height plus padding: top 800, position 3, height 120 and padding 16 give 1176,
        // animated over 500 ms.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ObjectAnimator anim = ObjectAnimator.ofInt((NestedScrollView) fragmentView.findViewById(R.id.nestedScrollView_detail), "scrollY",
                            fragmentView.findViewById(headLayoutId).getTop() + positon * episodeHeight + padding);
                    anim.setDuration(500);
                    anim.start();
                }
            }
        });
    }

    /**
     * Plain holder for the parent id, type and subtype of a content item. As a non-static inner
     * class, each instance keeps a reference to its enclosing fragment.
     */
    public class ContentKeyInfo {
        public ContentKeyInfo(String parentId, ContentType contentType, ContentSubType contentSubType) {
            this.parentId = parentId;
            this.contentType = contentType;
            this.contentSubType = contentSubType;
        }

        public ContentType contentType;
        public ContentSubType contentSubType;

        public String parentId;

    }

}
