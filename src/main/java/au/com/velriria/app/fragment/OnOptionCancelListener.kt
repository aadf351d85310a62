/*
 * Callback invoked when choosing a download option is cancelled.
 */
package au.com.velriria.app.fragment

interface OnOptionCancelListener {
    fun cancelDownloadChoice()

    }
