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
import au.com.velriria.app.theme.getBodyLargeRegular
import au.com.velriria.app.theme.getBodyMediumRegular
import au.com.velriria.app.theme.getBodySmallRegular
import au.com.velriria.app.theme.getBodyXlargeBold
import au.com.velriria.app.theme.getBodyXlargeHeavy
import au.com.velriria.app.theme.getBodyXlargeMedium
import au.com.velriria.app.theme.getBodyXlargeRegular
import au.com.velriria.app.theme.getBodyXsmallRegular
import au.com.velriria.app.theme.getHeading1
import au.com.velriria.app.theme.getHeading2
import au.com.velriria.app.theme.getHeading3
import au.com.velriria.app.theme.getHeading4
import au.com.velriria.app.theme.getHeading5
import au.com.velriria.app.theme.getHeading6

/**
 * Shows every heading style, one per row, each labelled with the name of the getter that styles
 * it, so a mismatch between label and look stands out.
 */
@Composable
fun PreviewHeaderFont() {
    // Top and Start stack the rows from the top-left with no added spacing, so only each row's
    // padding separates them.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Text is white, so these rows are readable only on a dark surface; 8.dp padding on every
        // side leaves 16.dp between neighbouring rows.
        Text(
            text = "Heading1",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getHeading1()
        )

        Text(
            text = "Heading2",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getHeading2()
        )

        Text(
            text = "Heading3",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getHeading3()
        )

        Text(
            text = "Heading4",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getHeading4()
        )

        Text(
            text = "Heading5",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getHeading5()
        )

        Text(
            text = "Heading6",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getHeading6()
        )
    }
}

/**
 * Keeps the size at Xlarge and varies only the weight, heaviest first, so the rows differ in
 * weight alone.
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
            style = MaterialTheme.typography.getBodyXlargeHeavy()
        )
        Text(
            text = "BodyXlargeBold",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getBodyXlargeBold()
        )
        Text(
            text = "BodyXlargeMedium",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getBodyXlargeMedium()
        )
        Text(
            text = "BodyXlargeRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getBodyXlargeRegular()
        )
    }
}

/**
 * Keeps the weight at Regular and steps the size down from Xlarge to Xsmall.
 */
@Composable
fun PreviewBodyFontSize() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Same style as the last row of PreviewBodyFontWeight, giving both previews a shared row
        // to compare against.
        Text(
            text = "BodyXlargeRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getBodyXlargeRegular()
        )
        Text(
            text = "BodyLargeRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getBodyLargeRegular()
        )
        Text(
            text = "BodyMediumRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getBodyMediumRegular()
        )
        Text(
            text = "BodySmallRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getBodySmallRegular()
        )
        Text(
            text = "BodyXsmallRegular",
            modifier = Modifier.padding(8.dp),
            color = Color.White,
            style = MaterialTheme.typography.getBodyXsmallRegular()
        )
    }
}
