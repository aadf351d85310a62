/*
 * Draws the popup's secondary button caption in bold white text, using the bodyXlargeBold style
 * and the tv_white colour resource. The text is fixed at construction, so a new caption needs a
 * new instance.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyXlargeBold

class OverlayPopupSecondaryButtonLabel(private val text: String): @Composable (RowScope) -> Unit {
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
