package au.com.velriria.app.miscellaneous;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * A Fresco postprocessor that blurs the fetched image in place with RSBlur, by the given radius
 * (1 to 25).
 */
public class BlurPostprocessor extends BasePostprocessor {

    private final Context context;
    private final int radius;

    public BlurPostprocessor(Context context, int radius) {
        this.context = context.getApplicationContext();
        this.radius = radius;
    }

    @Override
    public void process(Bitmap bitmap) {
        RSBlur.blur(context, bitmap, radius);
    }

    @Override
    public String getName() {
        return "BlurPostprocessor";
    }

    /**
     * Blurred copies are cached apart from the plain image and from other radii.
     */
    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey("blur=" + radius);
    }
}
