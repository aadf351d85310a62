/*
 * Contract for loading an image from a URL and handing back the Bitmap asynchronously.
 */
package au.com.velriria.app.service

import android.graphics.Bitmap

interface ImageDownloader {
    fun download(url: String, callback: (Bitmap) -> Unit)
}
