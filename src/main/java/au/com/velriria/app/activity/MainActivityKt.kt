/*
 * Lays out specimen text for the app's custom typography. Each of three composables stacks white
 * labels in a top-start Column, one label per style, and each label's text names the style it is
 * drawn in. Styles come from extension properties on the current MaterialTheme typography, so they
 * follow whatever theme wraps the caller. The file-level JvmName makes these top-level functions
 * compile into a class called MainActivityKt.
 */
@file:JvmName("MainActivityKt")

package au.com.velriria.app.activity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.bodyMediumRegular
import au.com.velriria.app.theme.bodySmallRegular
import au.com.velriria.app.theme.bodyXlargeBold
import au.com.velriria.app.theme.bodyXlargeHeavy
import au.com.velriria.app.theme.bodyXlargeMedium
import au.com.velriria.app.theme.bodyXlargeRegular
import au.com.velriria.app.theme.bodyXsmallRegular
import au.com.velriria.app.theme.heading1
import au.com.velriria.app.theme.heading2
import au.com.velriria.app.theme.heading3
import au.com.velriria.app.theme.heading4
import au.com.velriria.app.theme.heading5
import au.com.velriria.app.theme.heading6

/**
 * Shows the six heading styles in descending order, with Heading1 at the top.
 */
@Composable
fun PreviewHeaderFont() {
    // Top arrangement with start alignment packs the labels from the top-left corner instead of
    // spreading them over the available height.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each label pads 8dp on every side, so two stacked labels sit 16dp apart. The fixed white
        // color ignores the theme palette, so the text is visible only over a non-white
        // background.
        Text(
            text = "Heading1",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.heading1
        )

        Text(
            text = "Heading2",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.heading2
        )

        Text(
            text = "Heading3",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.heading3
        )

        Text(
            text = "Heading4",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.heading4
        )

        Text(
            text = "Heading5",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.heading5
        )

        Text(
            text = "Heading6",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.heading6
        )
    }
}

/**
 * Holds size at the extra-large body level and steps weight down from heavy to regular, so only
 * stroke thickness differs between rows.
 */
@Composable
fun PreviewBodyFontWeight() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "BodyXlargeHeavy",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyXlargeHeavy
        )
        Text(
            text = "BodyXlargeBold",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyXlargeBold
        )
        Text(
            text = "BodyXlargeMedium",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyXlargeMedium
        )
        Text(
            text = "BodyXlargeRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyXlargeRegular
        )
    }
}

/**
 * Holds weight at regular and steps size down from extra-large to extra-small.
 */
@Composable
fun PreviewBodyFontSize() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This is the same style as the last row of PreviewBodyFontWeight, giving the weight and
        // size ladders a common reference row.
        Text(
            text = "BodyXlargeRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyXlargeRegular
        )
        Text(
            text = "BodyLargeRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyLargeRegular
        )
        Text(
            text = "BodyMediumRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyMediumRegular
        )
        Text(
            text = "BodySmallRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodySmallRegular
        )
        Text(
            text = "BodyXsmallRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyXsmallRegular
        )
    }
}
