/*
 * Fills ImageViews with images taken first from an in-memory cache, then from the file cache, and
 * otherwise from the image server on a single background thread. Pending downloads wait on a
 * stack, so the most recent request is served first; all access to the stack is guarded by
 * synchronizing on it. A weak map records, for each view, the URL it is still waiting for, or an
 * empty string when it was filled from cache. The loader uses this to drop results for views that
 * have since asked for something else. Downloaded bitmaps go into both caches and are shown on the
 * UI thread, which requires each view's context to be an Activity.
 */
package au.com.valvaza.components.managers.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import au.com.valvaza.DeviceCapabilities;
import au.com.valvaza.Logger;
import au.com.valvaza.R;
import au.com.valvaza.StringUtil;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPackageMapping;
import au.com.valvaza.model.VodPlan;
import au.com.valvaza.model.VodProvider;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageRepository
{
    private Logger log = Logger.ImageRepository;
    private String base_url = "";
    private final int defaultIconResource = R.drawable.img_movie_placeholder;
    /**
     * Weak keys let views that are no longer referenced drop out. A value of "" means the view was
     * satisfied from cache, and a URL means a download for it is outstanding.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private PhotoLoader photoLoader = new PhotoLoader();
    private Stack<PhotoToLoad> photos = new Stack<PhotoToLoad>();
    private FileCache fileCache;
    private MemoryCache memoryCache;
    /**
     * Scratch flag reset at the start of each `loadImageByUrl` call and read at its end to choose
     * between recording the view as done or queuing a download.
     */
    private boolean imageSet;

    public ImageRepository(Context context)
    {
        base_url = context.getString(R.string.middleware_image_url);

        memoryCache = new MemoryCache(DeviceCapabilities.getMemoryProfile(context));
        fileCache = new FileCache(context);

        // The loader runs one step below normal priority, so downloads do not compete equally with
        // the UI thread.
        photoLoader.setPriority(Thread.NORM_PRIORITY - 1);
    }

    /**
     * Only memory is cleared; files stay on disk, so later loads become file-cache hits.
     */
    public void removeAllCachedImages()
    {
        log.verbose("Remove all cached images called");
        memoryCache.clear();
    }

    /**
     * Builds the same URL that `loadImage(VideoOnDemand, ImageView)` requests.
     */
    public String getImageUrl(VideoOnDemand vod)
    {
        return base_url + "GetVODTitleImage?title_id=" + vod.id + "&image=" + vod.landscapeThumbnail;
    }

    public void loadImage(VideoOnDemand vod, ImageView imageView)
    {
        loadImageByUrl("vod_" + vod.id, base_url + "GetVODTitleImage?title_id=" + vod.id + "&image=" + vod.landscapeThumbnail, imageView);
    }

    public void loadImage(VideoOnDemand vod, String imageSize, ImageView imageView)
    {
        loadImage(vod.id, vod.landscapeThumbnail, imageSize, imageView);
    }

    /**
     * The size is inserted before the last dot and added to the key, e.g. name "poster.jpg" with
     * size "Large" requests "posterLarge.jpg" under key "vod_7_Large". With a size given, a name
     * without a dot makes `indexPos` -1 and `substring` throws. An empty name loads nothing and
     * leaves the view as it was.
     */
    public void loadImage(int itemId, String imageName, String imageSize, ImageView imageView)
    {
        String imgKey = "vod_" + itemId;

        if (!StringUtil.isNullOrEmpty(imageName))
        {
            if (!StringUtil.isNullOrEmpty(imageSize))
            {
                int indexPos = imageName.lastIndexOf(".");
                imageName = imageName.substring(0, indexPos) + imageSize + imageName.substring(indexPos);
                imgKey += "_" + imageSize;
            }

            loadImageByUrl(imgKey, base_url + "GetVODTitleImage?title_id=" + itemId + "&image=" + imageName, imageView);
        }
    }

    public void loadImage(Channel c, ImageView imageView)
    {
        loadImageByUrl("channel_" + c.number, base_url + "GetImage/Channel/" + c.serviceId + "/channel_1f_iphone", imageView);
    }

    public void loadImage(VodProvider p, ImageView imageView)
    {
        loadImageByUrl("provider_" + p.id, base_url + "GetImage/VodProvider/" + p.id + "/providerIcon_10f_sui", imageView);
    }

    public void loadImage(VodPackageMapping pkg, ImageView imageView)
    {
        loadImageByUrl("pkg_" + pkg.id, base_url + "GetImage/EditorialGroup/" + pkg.id + "/editorialgroup_1f_android_xhdpi", imageView);
    }

    public void loadImage(VodPlan plan, ImageView imageView)
    {
        loadImageByUrl("plan_" + plan.id, base_url + "GetImage/Plan/" + plan.id + "/planImage_10f_sui", imageView);
    }

    /**
     * Empty key or URL shows the placeholder at once. A memory hit is shown directly, and a file
     * hit is also copied into memory. A miss shows the placeholder and queues a download.
     */
    private void loadImageByUrl(String cacheKey, String url, ImageView imageView)
    {
        Bitmap b;

        imageSet = false;

        if (StringUtil.isNullOrEmpty(cacheKey) || StringUtil.isNullOrEmpty(url))
        {
            imageView.setImageResource(defaultIconResource);
            imageSet = true;
        }
        else
        {
            log.verbose("Load Image: " + cacheKey);

            b = memoryCache.get(cacheKey);

            if (b != null)
            {
                log.debug("Mem cache hit: " + cacheKey);
                imageView.setImageBitmap(b);
                imageSet = true;
            }
            else
            {
                log.debug("Mem cache miss: " + cacheKey);
                b = fileCache.get(cacheKey);

                if (b != null)
                {
                    log.debug("file cache hit: " + cacheKey);
                    memoryCache.put(cacheKey, b);
                    imageView.setImageBitmap(b);
                    imageSet = true;
                }
                else
                {
                    log.debug("file cache miss: " + cacheKey);
                }
            }
        }

        if (imageSet)
        {
            // An empty tag cannot equal a real URL, so a download still queued for this view is
            // cached when it finishes but not displayed over this image.
            imageViews.put(imageView, "");
        }
        else
        {
            imageViews.put(imageView, url);
            imageView.setImageResource(defaultIconResource);
            queuePhoto(url, cacheKey, imageView);
        }
    }

    /**
     * Dropping any older request for the same view before pushing means a reused view, as in a
     * list, fetches only its newest image.
     */
    private void queuePhoto(String url, String cacheKey, ImageView imageView)
    {
        synchronized (photos)
        {
            removeExistingViews(imageView);

            PhotoToLoad p = new PhotoToLoad(url, cacheKey, imageView);
            photos.push(p);
            photos.notifyAll();
        }

        // The loader thread is started only on the first queued request, while it is still in
        // state NEW.
        if (photoLoader.getState() == Thread.State.NEW)
            photoLoader.start();
    }

    /**
     * Only the first match is removed, which is enough because each push happens right after this
     * removal under the same lock, leaving at most one request per view.
     */
    private void removeExistingViews(ImageView imageView)
    {
        for (int i = 0; i < photos.size(); i++)
        {
            if (photos.get(i).imageView == imageView)
            {
                try
                {
                    photos.remove(i);
                    break;
                }
                catch(Exception e)
                {
                    log.exception("Caught unlikely image loading exception", e);
                }
            }
        }
    }

    /**
     * Connect and read each time out after 30 seconds; any failure is logged and yields null. If
     * the URL is malformed, `connection` stays null and the NullPointerException from `disconnect`
     * is absorbed by the empty catch.
     */
    private Bitmap downloadFromWeb(String url)
    {
        Bitmap b = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try
        {
            URL imageUrl = new URL(url);
            connection = (HttpURLConnection) imageUrl.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            inputStream = connection.getInputStream();
            b = decodeStream(inputStream);

            if (b != null)
                log.verbose("Image loaded from Internet: " + url);
        }
        catch(Exception ex)
        {
            log.exception("Exception caught in Download Image From Web", ex);
        }
        finally
        {
            try
            {
                if (inputStream != null)
                    inputStream.close();
                connection.disconnect();
            }
            catch (Exception e)
            {
                // do nothing
            }
        }

        return b;
    }

    /**
     * File names are cache keys, so each purged file's key is also evicted from memory.
     */
    public void purgeExpiredImages()
    {
        String[] purgedImages = fileCache.purgeExpiredImages();

        for(String img : purgedImages)
            memoryCache.remove(img);
    }

    private class PhotoToLoad
    {
        public String url;
        public String cacheKey;
        public ImageView imageView;

        public PhotoToLoad(String u, String cacheKey, ImageView i)
        {
            url = u;
            this.cacheKey = cacheKey;
            imageView = i;
        }
    }

    /**
     * Bitmaps are decoded with `inPurgeable` set, the same option the file cache uses.
     */
    private Bitmap decodeStream(InputStream is)
    {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPurgeable = true;
        return BitmapFactory.decodeStream(is, null, o);
    }

    /**
     * Waits on the stack while it is empty, rechecking inside the lock so a push between the size
     * check and the wait is not missed. The download runs outside the lock so callers can keep
     * queuing. The result is shown only if the view's tag still equals this URL; a null bitmap in
     * that case restores the placeholder. The loop ends on interruption, either through `wait`
     * throwing or through the flag checked after each item.
     */
    class PhotoLoader extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                while (true)
                {
                    if (photos.size() == 0)
                    {
                        synchronized (photos)
                        {
                            if (photos.size() == 0)
                                photos.wait();
                        }
                    }
                    else
                    {
                        PhotoToLoad photoToLoad;

                        synchronized (photos)
                        {
                            photoToLoad = photos.pop();
                        }

                        Bitmap b = downloadFromWeb(photoToLoad.url);

                        if (b != null)
                        {
                            memoryCache.put(photoToLoad.cacheKey, b);
                            fileCache.put(photoToLoad.cacheKey, b);
                        }

                        String tag = imageViews.get(photoToLoad.imageView);

                        if (tag != null && tag.equals(photoToLoad.url))
                        {
                            BitmapDisplayer bd = new BitmapDisplayer(b, photoToLoad.imageView);
                            Activity a = (Activity) photoToLoad.imageView.getContext();
                            a.runOnUiThread(bd);
                            // Clearing the entry after display stops the map from naming a
                            // download that is no longer pending.
                            imageViews.remove(photoToLoad.imageView);
                        }
                    }

                    if (Thread.interrupted())
                    {
                        log.error("Thread interrupted");
                        break;
                    }
                }
            }
            catch (InterruptedException e)
            {
                // allow thread to end
            }
        }
    }

    /**
     * Runs on the UI thread, because views may only be changed there.
     */
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        ImageView imageView;

        public BitmapDisplayer(Bitmap b, ImageView i)
        {
            bitmap = b;
            imageView = i;
        }

        @Override
        public void run()
        {
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            else
                imageView.setImageResource(defaultIconResource);
        }
    }
}
