/*
 * Provides one shared confirm label: the localized confirm string, in the tv_black color and the
 * app's bodyXlargeBold typography style.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyXlargeBold

object `ComposableSingletons$PurchaseScreenKt` {

    /**
     * The string, color and style are resolved inside the lambda at composition, so they follow
     * the current locale, resources and MaterialTheme.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.label_confirm),
            color = colorResource(R.color.tv_black),
            style = MaterialTheme.typography.bodyXlargeBold
        )
    }
}
