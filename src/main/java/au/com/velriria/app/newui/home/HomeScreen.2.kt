package au.com.velriria.app.newui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.theme.heading6

@Composable
fun buildEditOption(
    showEditIcon: Boolean,
    enabled: Boolean,
    onEditClick: () -> Unit,
    endPadding: Dp = 15.dp
) {
    // When showEditIcon is false nothing is emitted, so the icon takes no layout space.
    if (showEditIcon) {
        // When enabled is false the icon stays visible but ignores taps; it gets no dimming. With
        // a null contentDescription, accessibility services skip it.
        Image(
            painter = painterResource(R.drawable.edit),
            contentDescription = null,
            modifier = Modifier
                .wrapContentSize()
                .padding(top = 5.dp, end = endPadding)
                .clickable(
                    enabled = enabled,
                    onClick = { onEditClick() },
                )
        )
    }
}

@Composable
fun buildDoneOption(enabled: Boolean, onDoneClick: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The colour is fixed white rather than taken from the theme. A disabled label still shows
        // and just ignores taps.
        Text(
            stringResource(R.string.label_done),
            modifier = Modifier
                .clickable(
                    enabled = enabled,
                    onClick = { onDoneClick() },
                ),
            color = Color.White,
            style = MaterialTheme.typography.heading6
        )
    }
}
