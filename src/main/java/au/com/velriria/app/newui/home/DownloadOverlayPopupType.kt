/*
 * Holds a download overlay popup's title, subtitle, two button names and target download item,
 * plus shared mutable holders for deletion and pause status.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.MutableState

import au.com.velriria.app.newui.home.viewmodel.DownloadedItemWithChildren

/**
 * With all defaults, the texts are empty, the item and states are null, and indexOfList is -1.
 */
data class DownloadOverlayPopupType(
    val title: String = "",
    val subTitle: String? = "",
    val mainBtnName: String = "",
    val secondBtnName: String? = "",
    val selectedDownloadItem: DownloadedItemWithChildren? = null,
    val startDeleteDownload: MutableState<Int>? = null,
    val isPaused: MutableState<Boolean>? = null,
    val indexOfList: Int? = -1
)
