package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.theme.getHeading3
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.network.model.IntegratedTitleDetail
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import java.util.Locale

// Helpers that derive the action button's main and sub texts, and a glide image with a click action.

private fun getActionButtonMainText(data: IntegratedTitleDetail?): String {
    // Movie Box titles get fixed wording in place of preparedText. A null detail falls through to
    // an empty string.
    return if (data?.actionButton?.titleInMovieBox == true) {
        if (data.actionButton?.movieBoxEntitled == true) {
            "Watch"
        } else {
            "Subscription required"
        }
    } else {
        data?.actionButton?.preparedText?.primary ?: ""
    }
}

private fun getActionButtonSubText(data: IntegratedTitleDetail?): String {
    val actionButton = data?.actionButton
    val details = actionButton?.wayToWatch?.details
    // Branch order sets precedence: an entitlement wins over Movie Box, then early buy, then the
    // prepared secondary text.
    return if (actionButton?.entitled == true) {
        // The entitlement is looked up by the title's vodTitleId; if there is no entry,
        // contentFormat is null.
        val entitlement = details?.entitlements?.get(actionButton.wayToWatch?.details?.vodTitleId)
        // Lowercases, then capitalises the first letter, e.g. "RENTAL" becomes "Rental".
        // Locale.ROOT keeps the result the same on every device locale.
        val offerType = details?.entitlementType?.lowercase(Locale.ROOT)
            ?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
        val contentFormat = entitlement?.priceRule?.contentFormat
        val entitlementExpiryDate = actionButton.entitlementExpiry

        if (entitlementExpiryDate == null) {
            "$offerType ($contentFormat)"
        } else {
            // Adding half a day before dividing rounds to the nearest day: 36 hours left gives (36
            // + 12) / 24 = 2 days.
            val millisecondsInADay = 24 * 60 * 60 * 1000
            // Days left until expiry, rounded to the nearest whole day
            val calculatedDateTime =
                (entitlementExpiryDate - Functionality.currentTimeAccordingToServer() + (millisecondsInADay / 2)) / millisecondsInADay

            // Only a count of exactly 1 takes the singular; 0 and past expiries read "days".
            if (calculatedDateTime.toInt() == 1) {
                "$offerType ($contentFormat) - Expires in $calculatedDateTime day"
            } else {
                "$offerType ($contentFormat) - Expires in $calculatedDateTime days"
            }
        }
    } else if (details?.titleInMovieBox == true) {
        if (details.movieBoxEntitled == true) {
            details.preparedText?.secondary ?: "Movie Box"
        } else {
            val primaryText = details.preparedText?.primary
            // Expands the price unit, e.g. "9.99/mth" becomes "9.99/month".
            val secondaryText = details.preparedText?.secondary?.replace("/mth", "/month")
            "$primaryText - $secondaryText"
        }
    } else if (details?.earlyBuy == true) {
        "Rent available 22 Dec"
    } else {
        details?.preparedText?.secondary ?: ""
    }
}

@Composable
fun BuildGladeImageWithoutShimmering(
    paddingStart: Dp = 0.dp,
    url: String,
    width: Dp,
    height: Dp,
    backgroundColour: Color = Color.Transparent,
    title: String = "",
    onClickAction: () -> Unit = {}
) {
    // Padding comes first, so it sits outside the background and the click area, and the total
    // width is paddingStart plus width. If the image fails, the title is shown instead, in up to
    // two ellipsised lines.
    GlideImage(
        imageModel = {
            url
        },
        modifier = Modifier
            .padding(start = paddingStart)
            .background(backgroundColour)
            .size(width, height)
            .clickable(onClick = onClickAction),
        imageOptions = ImageOptions(
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit,
            contentDescription = title
        ),
        failure = {
            Text(
                text = title,
                modifier = Modifier
                    .width(width),
                color = colorResource(id = R.color.tv_white),
                style = getHeading3(MaterialTheme.typography),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    )
}
