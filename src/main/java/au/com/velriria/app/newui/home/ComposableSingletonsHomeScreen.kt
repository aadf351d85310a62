/*
 * Holds composable lambdas as values on one object, so each is built once when the object is first
 * accessed and then shared by every caller. Only the last two are defined here, and both are
 * empty.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object `ComposableSingletons$HomeScreenKt` {

    /**
     * Takes the caller's Modifier as its only argument; what it draws is defined by
     * homeScreenLambda1.
     */
    internal val lambda_1: @Composable (Modifier) -> Unit = homeScreenLambda1()

    /**
     * Has a RowScope receiver, so it can only be invoked inside a row scope, such as a Material
     * Button's content slot.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = homeScreenLambda2()

    internal val lambda_3: @Composable () -> Unit = homeScreenLambda3()

    internal val lambda_4: @Composable () -> Unit = homeScreenLambda4()

    internal val lambda_5: @Composable () -> Unit = homeScreenLambda5()

    // Placeholder content: renders nothing.
    internal val lambda_6: @Composable () -> Unit = {
    }

    // Placeholder content: renders nothing.
    internal val lambda_7: @Composable () -> Unit = {
    }
}
