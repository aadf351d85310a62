/*
 * Draws the splash screen as a full-size surface in the primary colour, holding a fitted launcher
 * image over a patterned background drawable.
 */
package au.com.velriria.app.activity

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R

@Composable
internal fun Splash.SplashSurface() {

    val backgroundColor = MaterialTheme.colors.primary

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = backgroundColor,
        elevation = 0.dp
    ) {
        SplashBackground()
    }
}

/**
 * This has no Splash receiver, so any composable can call it without a Splash instance.
 */
@Composable
internal fun SplashBackground() {
    ImageWithBackground(
        painter = painterResource(R.drawable.launcher_fetch_tv),
        backgroundDrawableResId = R.drawable.bg_pattern,
        contentScale = ContentScale.Fit,
        modifier = Modifier.fillMaxSize(),
        contentDescription = ""
    )
}
