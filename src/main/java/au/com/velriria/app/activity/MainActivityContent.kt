/*
 * Fills the whole screen with a flat surface in the theme's primary colour and draws
 * MainActivityScreen on it, as a MainActivity extension.
 */
package au.com.velriria.app.activity

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun MainActivity.MainActivityContent() {

    val backgroundColor = MaterialTheme.colors.primary

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = backgroundColor,
        elevation = 0.dp
    ) {
        MainActivityScreen()
    }
}
