@file:JvmName("DetailScreenKt")

package au.com.velriria.app.newui.home

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.DetailScreenInterface
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.bodyXlargeRegular

/**
 * The comparison is strict, so TIRAMISU itself still gets 50.dp. Only later SDK levels get 60.dp.
 */
val buttonHeight = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) 60.dp else 50.dp

@Composable
fun BuildParentalAndReviewIcons(detailScreenInterface: DetailScreenInterface) {
    val detailData = detailScreenInterface.detailData

    //Row to display the information icons that have an image resource in the icon map
    val spaceBetween = if (DataHolder.isPhone()) 0.dp else 20.dp
    // Tablets get 20.dp above and below the row, phones none.
    Row (
        modifier = Modifier.padding(top = spaceBetween, bottom = spaceBetween),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        val iconSpacing = 15.dp
        val icons = detailData?.information?.informationIcons
        if(icons != null) {
            for(iconName in icons) {
                // Icon names with no entry in the map are skipped with no fallback. The Rotten
                // Tomatoes icons below fall back to a default drawable instead.
                val resID : Int? = detailScreenInterface.integratedIconMap[iconName]
                if(resID != null) {
                    Image(
                        painter = painterResource(id = resID),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = iconSpacing)
                            .wrapContentSize()
                    )
                }
            }
        }

        //Rotten Tomato scores
        val rt = detailData?.reviews?.rottenTomatoes
        // Critics and audience scores are independent, so either one can appear without the other.
        if(rt != null) {
            val rtCriticsIcon = rt.critics
            if(rtCriticsIcon != null) {
                //Rotten Tomatoes logo for critics
                val rtResId = detailScreenInterface.integratedIconMap.get(rtCriticsIcon.icon)
                // Uses the rotten tomato drawable when the critics icon name is not in the map.
                Image(
                    painter = painterResource(id = rtResId?:R.drawable.rt_tomato_rotten),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .wrapContentSize()
                )
                //Rotten tomato score
                Text(
                    text = "${rt?.critics?.score}%", //percentage
                    color = colorResource(id = R.color.tv_grey_7),
                    style = MaterialTheme.typography.bodyLargeRegular,
                )
            }
            val rtAudienceIcon = rt.audience
            if(rtAudienceIcon != null) {
                //Popcorn icon, looked up from the audience icon name
                val rtResId = detailScreenInterface.integratedIconMap.get(rtAudienceIcon.icon)
                Image(
                    painter = painterResource(id = rtResId?:R.drawable.rt_popcorn_up),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 15.dp, end = 8.dp)
                        .wrapContentSize()
                )
                //Audience score
                Text(
                    text = "${rtAudienceIcon.score}%", //percentage
                    color = colorResource(id = R.color.tv_grey_7),
                    style = MaterialTheme.typography.bodyLargeRegular,
                )
            }
        }
    }
}

@Composable
fun BuildSynopsisLayout(detailScreenInterface: DetailScreenInterface, secondPopupState: MutableState<Pair<Boolean, Any?>>) {
    // The synopsis limit is 125 characters on phones and 280 on larger screens.
    val synopsisSize = if (DataHolder.isPhone()) 125 else 280
    // The interaction source is remembered so the same instance is reused across recompositions.
    // With indication null, a tap shows no ripple.
    val source = remember { MutableInteractionSource() }
    val detailData = detailScreenInterface.detailData
    // Nothing is drawn while detailData is null.
    if(detailData != null) {
        val synopsis = detailData.information?.synopsis ?: ""
        // The cutoff counts characters, so the cut can land mid-word. Only text longer than the
        // limit gets the "more" link. Text at exactly the limit is shown whole.
        if (synopsis.length > synopsisSize) {
            //Long synopsis is cut off with a bold "more" that opens the full text in a popup
            val trimmedSynopsis: String = detailData.information?.synopsis ?: ""
            // The index is safe here because the length is already known to exceed synopsisSize.
            // For example, 300 characters on a tablet keeps characters 0 to 279.
            val trimmedSynopsisStart = trimmedSynopsis.substring(0, synopsisSize)
            val synopsisString = buildAnnotatedString {
                append(trimmedSynopsisStart)
                withStyle(SpanStyle(fontWeight = FontWeight.Black)) {
                    append(" ... more")
                }
            }
            Text(
                text = synopsisString,
                color = colorResource(id = R.color.tv_grey_white),
                modifier = Modifier
                    .clickable(
                        interactionSource = source,
                        indication = null,
                        onClick = {
                            val synopsisData = SynopsisData(
                                detailData,
                                detailScreenInterface,
                            )
                            secondPopupState.value = Pair(true, synopsisData)
                    }),
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.bodyXlargeRegular,
            )
        }else{
            // A short synopsis is not clickable and opens no popup.
            Text(
                text = detailData.information?.synopsis ?: "",
                color = colorResource(id = R.color.tv_grey_white),
                maxLines = 3,
                style = MaterialTheme.typography.bodyXlargeRegular,
            )
        }
    }
}
