/*
 * Supplies one shared acknowledgement label for a row-scoped button slot: a fixed "Got it" text in
 * black with bodyXlargeBold typography.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import au.com.velriria.app.R
import au.com.velriria.app.theme.bodyXlargeBold

object `ComposableSingletons$SubscribeScreenKt` {

    /**
     * The Column wraps the text so it can use Column's align modifier. Its Start alignment is only
     * the default, which the child overrides.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // A literal string rather than a string resource, so this label stays the same in
            // every locale.
            Text(
                "Got it",
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = colorResource(R.color.black),
                style = MaterialTheme.typography.bodyXlargeBold
            )
        }
    }
}
