/*
 * Implements ImageDownloader with Glide. The URL is decoded as a Bitmap, cached on disk and passed
 * to the caller through a CustomTarget.
 */
package au.com.velriria.app.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class ImageProcessor(
    val context: Context
) : ImageDownloader {

    override fun download(url: String, callback: (Bitmap) -> Unit) {
        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result in the disk
        // cache.
        Glide.with(context).asBitmap()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                // The callback is invoked only here. No failure handler is overridden, so a failed
                // load never calls it.
                override fun onResourceReady(
                    resource: Bitmap, transition: Transition<in Bitmap>?
                ) {
                    callback(resource)
                }

                // Only logs the thread name when Glide clears the target; nothing is released
                // here.
                override fun onLoadCleared(placeholder: Drawable?) {
                    Log.i(
                        "Thumbnail",
                        "processThumbnailInfo - handle crop image thread: " + Thread.currentThread().name
                    )
                }
            })
    }

}
