/*
 * Renders a downloaded item's name as centred text inside a Box. Its invoke signature takes a
 * Glide failure state, so it fits as content for a failed thumbnail load.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import au.com.velriria.library.video.download.repo.DownloadedItem
import com.skydoves.landscapist.glide.GlideImageState

class ThumbnailTitle(private val item: DownloadedItem) {

    @Composable
    operator fun invoke(scope: BoxScope, failure: GlideImageState.Failure) = Text(
        modifier = with(scope) { Modifier.padding(13.dp).align(Alignment.Center) },
        text = item.itemName,
        textAlign = TextAlign.Center,
    )
}
