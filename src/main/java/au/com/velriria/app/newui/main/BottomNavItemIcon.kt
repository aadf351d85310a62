/*
 * Draws a tab's icon from its drawable resource, with the item title as content description and 28
 * dp top, 5 dp bottom padding.
 */
package au.com.velriria.app.newui.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import au.com.velriria.app.activity.NavigationItem

@Composable
fun BottomNavItemIcon(item: NavigationItem) {
    Icon(painterResource(item.icon), contentDescription = item.title,
        modifier = Modifier.padding(top = 28.dp, bottom = 5.dp)

    )
}
