package au.com.velriria.app.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import au.com.velriria.app.R

/**
 * The app's Compose theme: its colour resources (primary, accent) over Material's dark defaults
 * (light content on the dark pages that primary paints), with the type scale of Type.kt.
 */
@Composable
fun ComposeUiTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = darkColors(
            primary = colorResource(R.color.primary),
            primaryVariant = colorResource(R.color.black),
            secondary = colorResource(R.color.accent),
            onPrimary = colorResource(R.color.white)
        ),
        typography = Typography,
        content = content
    )
}
