package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import au.com.velriria.network.model.home.Item

@Composable
fun ShowTopNavigation(
    topNavItemList: List<Item>,
    filterClick: (Int) -> Unit,
    modifier: Modifier,
    horizontalArrangement: Arrangement.Horizontal
) {
    Row(
        modifier = modifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.Top
    ) {
        // filterClick receives the position within the list returned by getTopNavigationItems, not
        // necessarily the position within topNavItemList.
        getTopNavigationItems(topNavItemList).forEachIndexed { index, item ->
            FilterTextView(
                item,
                {
                    filterClick(index)
                })
        }
    }
}

@Composable
fun ShowProgress(progressSize: Dp = 70.dp) {
    // Fills all available space so the indicator sits centred in the whole parent rather than at
    // its top-left corner.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(progressSize),
            color = Color.LightGray
        )
    }

}
