/*
 * Fills a lazy list with downloaded episodes: each entry gets a season heading when its season
 * changes, then a download item row and a spacer. Because the class is a (LazyListScope) -> Unit,
 * an instance can be passed straight as a lazy column's content. State is shared with the caller
 * through the MutableState holders. The caller observes the deletion index and the overlay pair
 * and reacts to changes in them, while edit mode and paused state are passed in from outside.
 */
package au.com.velriria.app.newui.home

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.DownloadSeriesViewModel
import au.com.velriria.app.newui.home.viewmodel.DownloadedItemWithChildren
import au.com.velriria.app.theme.heading5

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Helps the DownloadSeriesList to draw on screen
 */
class DownloadSeriesLazyListContent(private val episodeList: SnapshotStateList<DownloadedItemWithChildren>,
                                    private val viewModel: DownloadSeriesViewModel,
                                    private val inEditMode: MutableState<Boolean>,
                                    private val startDeleteDownload: MutableState<Int>,
                                    private val iconClickScope: CoroutineScope,
                                    private val showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
                                    private val isPaused: MutableState<Boolean>,
                                    private val context: Context):
    (LazyListScope) -> Unit
{
    // Each call adds one keyed item for every element of episodeList at that moment. Keys come
    // from itemID, so two entries with the same itemID would break the lazy list, which needs
    // unique keys.
    override operator fun invoke(lazyColumn: LazyListScope) {
            lazyColumn.items(count = episodeList.size,
                key = {episodeList[it].downloadedItem.itemID })
            {
                // The list's position for this row is looked up again below with indexOf, which
                // matches by equality. So a later equal entry resolves to the first one's
                // position.
                val downloadedItemWithChildren = episodeList[it]
                // A season heading is shown before the first episode of each season
                if( episodeList.indexOf( downloadedItemWithChildren ) == 0 ||
                    episodeList[episodeList.indexOf(downloadedItemWithChildren) -1].downloadedItem.seasonNumber
                    != downloadedItemWithChildren.downloadedItem.seasonNumber )
                    {
                    // The heading is placed when this is the first entry or the previous entry has
                    // a different seasonNumber. For example, seasons [1, 1, 2] give headings
                    // before positions 0 and 2 only.
                    Text(
                        modifier = Modifier
                            .padding(
                                start = 15.dp,
                                top = 13.dp,
                                bottom = 13.dp
                            ),
                        text = "Season " + downloadedItemWithChildren.downloadedItem.seasonNumber,
                        color = colorResource(id = R.color.white),
                        style = MaterialTheme.typography.heading5
                    )
                }
                // The local URL and watched percent are fetched from the view model during
                // composition. The percent is converted to Long for bookmarkPercent. Reading
                // inEditMode.value here means a change to edit mode recomposes the row.
                CreateDownloadItem(
                    item = downloadedItemWithChildren,
                    localUrl = viewModel.getLocalUrl(id = downloadedItemWithChildren.downloadedItem.itemID,
                        viewModel.downloadRepository
                    ),
                    bookmarkPercent = viewModel.getPercentWatched(downloadedItemWithChildren.downloadedItem.itemID)
                        .toLong(),

                    downloadProgress = viewModel.downloadProgress,
                    viewModel = viewModel,
                    inEditMode = inEditMode.value,
                    onDelete = {
                        startDeleteDownload.value =
                            episodeList.indexOf(downloadedItemWithChildren)
                    },
                    onNavigateToDownloadSeriesPage = {
                    },
                    onIconClick = {
                        viewModel.selectedPos =
                            episodeList.indexOf(downloadedItemWithChildren)
                        iconClickScope.launch {
                            // selectedPos is assigned before the coroutine is launched, and
                            // prepareDownLoadSettings reads viewModel.selectedPos. The overlay
                            // state becomes visible (true) together with the settings built for
                            // that position.
                            showDownLoadOverlayState.value = Pair(
                                true,
                                prepareDownLoadSettings(
                                    episodeList,
                                    viewModel.selectedPos,
                                    viewModel,
                                    startDeleteDownload,
                                    isPaused,
                                    context
                                )
                            )
                        }
                    }
                )
                // Adds a 10 dp gap after each row, including the last one.
                Spacer(Modifier.padding(top = 10.dp))
            }
    }
}
