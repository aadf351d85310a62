/*
 * Draws the popup's main button caption in bold black text, from a name fixed at construction. As
 * a @Composable (RowScope) -> Unit, it can be passed wherever such a content lambda is expected.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource

import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyXlargeBold

class OverlayPopupMainButtonLabel(private val mainButtonName: String) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        mainBtn: RowScope
    ) {

        Text(
            text = mainButtonName,
            style = MaterialTheme.typography.bodyXlargeBold,
            color = colorResource(id = R.color.tv_black)
        )

    }
}
