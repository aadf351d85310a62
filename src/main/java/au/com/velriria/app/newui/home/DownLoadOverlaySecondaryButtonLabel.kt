/*
 * Draws a fixed caption for the download overlay's secondary button in bold white text, against
 * the main button's black. Unlike that label, the text is passed in at construction rather than
 * read from state.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyXlargeBold

class DownLoadOverlaySecondaryButtonLabel(private val text: String) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        secondaryBtn: RowScope
    ) {

            Text(
                text = text,
                style = MaterialTheme.typography.bodyXlargeBold,
                color = colorResource(id = R.color.tv_white)
            )

    }
}
