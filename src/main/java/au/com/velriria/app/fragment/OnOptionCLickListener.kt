/*
 * Callback that reports the index of a chosen download option.
 */
package au.com.velriria.app.fragment

interface OnOptionCLickListener {
    fun selectDownloadOption(index: Int)
}
