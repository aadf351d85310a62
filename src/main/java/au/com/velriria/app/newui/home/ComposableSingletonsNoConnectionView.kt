/*
 * Holds one shared retry-button label: the localized retry string drawn in the tv_black color
 * resource.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import au.com.velriria.app.R

object `ComposableSingletons$NoConnectionViewKt` {

    /**
     * The RowScope receiver lets this be passed straight in as a Material Button's content.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.label_retry), color = colorResource(R.color.tv_black))
    }
}
