/*
 * Draws the download overlay's main button caption as bold black text. The caption is read from
 * mainBtnName in the popup details held in the shared overlay state, so writing a new Pair to that
 * state recomposes the label with the new name.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource

import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyXlargeBold

class DownLoadOverlayMainButtonLabel(private val showDownLoadOverlayState: MutableState<Pair<Boolean,DownloadOverlayPopupType>>) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        mainBtn: RowScope
    ) {

        Text(
            text = showDownLoadOverlayState.value.second.mainBtnName,
            style = MaterialTheme.typography.bodyXlargeBold,
            color = colorResource(id = R.color.tv_black)
        )

    }
}
