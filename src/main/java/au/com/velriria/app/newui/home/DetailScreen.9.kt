package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.DetailScreenInterface
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.heading3
import au.com.velriria.network.model.IntegratedTitleDetail

@Composable
fun BuildEvTitleImage(evUrlExist: Boolean, detailScreenInterface: DetailScreenInterface) {

    // Sizes are kept as strings because getImageUrl takes them that way, and they become dp
    // through toInt(); phone uses 247x120, other devices 311x165.
    val tileWidth = if (DataHolder.isPhone()) "247" else "311"
    val tileHeight = if (DataHolder.isPhone()) "120" else "165"

    val detailData = detailScreenInterface.detailData
    detailData?.let {
        val url =
            detailScreenInterface.getImageUrl(
                it,
                "title_" + it.information?.vodTitleId,
                "title_treatment",
                tileWidth,
                tileHeight
            )

        // Nothing is drawn when evUrlExist is false or detailData is null.
        if (evUrlExist) {
            if (!url.isNullOrEmpty()) {
                BuildGladeImageWithoutShimmering(
                    topMargin = if (DataHolder.isPhone()) 0.dp else 30.dp,
                    url = url,
                    width = tileWidth.toInt().dp,
                    height = tileHeight.toInt().dp,
                    contentDescription = it.information?.title ?: ""
                )
            } else {
                // With no image URL the title shows as text of the same width, pushed down 140dp
                // off phone.
                Text(
                    text = it.information?.title ?: "",
                    modifier = Modifier.padding(top = if (DataHolder.isPhone()) 0.dp else 140.dp)
                        .width(tileWidth.toInt().dp),
                    color = colorResource(R.color.tv_white),
                    style = MaterialTheme.typography.heading3,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }
    }
}

@Composable
fun BuildProvidersIcons(detailScreenInterface: DetailScreenInterface) {
    // Phone icons are 60x34 and other devices 62x35, in the same units for the URL and the dp
    // size.
    val width = if (DataHolder.isPhone()) "60" else "62"
    val height = if (DataHolder.isPhone()) "34" else "35"

    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val data = detailScreenInterface.detailData
        data?.information?.waysToWatchIcons?.forEach {
            var id = ""
            // "utility_" is checked first, so an image matching both prefixes gets the utility id;
            // matching neither leaves the id empty.
            if (it.image?.contains("utility_") == true) {
                id = "utility_logo_onState"
            } else if (it.image?.contains("application_") == true) {
                id = "app_logo_search"
            }
            val url = detailScreenInterface.getImageUrl(
                data, it.image ?: "",
                id,
                width,
                height
            )
            BuildGladeImageWithoutShimmering(
                topMargin = 0.dp, url = url,
                width = width.toInt().dp, height = height.toInt().dp
            )
        }
    }
}

@Composable
fun BuildActionText(detail: IntegratedTitleDetail?) {
    // A null detail or information shows an empty string.
    Text(
        text = detail?.information?.preparedInformationString ?: "",
        color = colorResource(R.color.tv_grey_8),
        style = MaterialTheme.typography.bodyLargeRegular
    )
}
