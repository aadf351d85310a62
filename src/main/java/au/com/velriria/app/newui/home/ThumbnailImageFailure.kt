/*
 * Provides fallback content for a Glide thumbnail load that failed. Inside the image's box, it
 * shows the recording's title as centred text with 13 dp padding. The failure state is passed in
 * but never read, so every failure looks the same.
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
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import com.skydoves.landscapist.glide.GlideImageState

internal class ThumbnailImageFailure(private val entity: RecordingEntity) {
  @Composable
  operator fun invoke(
    boxScope: BoxScope,
    it: GlideImageState.Failure
  ) {
    // The BoxScope receiver is needed because align is only available as a BoxScope modifier.
    with(boxScope) {
      Text(text = entity.title,
          modifier = Modifier
              .padding(13.dp)
              .align(Alignment.Center),
          textAlign = TextAlign.Center)
    }
  }
}
