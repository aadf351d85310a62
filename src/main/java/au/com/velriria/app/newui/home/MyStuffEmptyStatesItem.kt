/*
 * Renders the empty-state item for a My Stuff tab inside a lazy list. The title is the only part
 * that depends on the tab: the tab name is mapped to a MyStuffEmptyStates value, which supplies
 * the text. Below the title, two fixed hint rows are shown for every tab, one for continue
 * watching and one for adding to My Stuff. Each hint row pairs a 40dp grey icon with a white label
 * and a grey message.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.MyStuffEmptyStates
import au.com.velriria.app.theme.bodyXlargeRegular
import au.com.velriria.app.theme.heading4
import au.com.velriria.app.theme.heading5

/**
 * Empty state item for My Stuff: shows a title based on the tab name, followed by
 * hints for continue watching and adding to My Stuff.
 */
@Composable
internal fun LazyItemScope.MyStuffEmptyStatesItem(
    modifier: Modifier,
    tabName: String,
) {
    // The outer column centres its children horizontally, so both the title and the whole hint
    // block are centred within the width given by the caller's modifier.
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // The tab name alone decides the empty-state type, so the caller must pass a name that
        // MyStuffEmptyStates.fromTabName understands.
        val emptyStateType = MyStuffEmptyStates.fromTabName(tabName)
        // getTitle takes a Context rather than a resource id, so the context is read from
        // composition here through LocalContext.
        val title = emptyStateType.getTitle(LocalContext.current)
        // The explicit fontSize of 24sp takes precedence over the size in the heading4 style,
        // while the style still supplies the other text attributes.
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 92.dp),
            color = colorResource(R.color.white),
            fontSize = 24.sp,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.heading4,
        )
        // This inner column wraps its content and aligns it to the start, so both icons line up on
        // one left edge while the block as a whole stays centred.
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Each hint row is placed 57dp below whatever comes before it: the title for this row,
            // and the first row for the next one.
            Row(
                modifier = Modifier
                    .padding(top = 57.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The fourth positional argument is the icon tint, which recolours the drawable
                // grey.
                Icon(painterResource(id = R.drawable.btn_play_on_now),
                    contentDescription = "",
                    modifier = Modifier
                        .size(40.dp),
                    colorResource(R.color.tv_grey_6)
                )
                // The 30dp start padding is the gap between the icon and its text.
                Column(
                    modifier = Modifier
                        .padding(start = 30.dp)
                        .wrapContentSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.label_continue_watching),
                        color = colorResource(R.color.white),
                        fontSize = 20.sp,
                        style = MaterialTheme.typography.heading5,
                    )
                    // This spacer puts a fixed 15dp gap between the label and its message.
                    Spacer(modifier = Modifier.size(15.dp))
                    Text(
                        text = stringResource(R.string.continue_watching_message),
                        color = colorResource(R.color.tv_grey_7),
                        fontSize = 18.sp,
                        style = MaterialTheme.typography.bodyXlargeRegular,
                    )
                }
            }
            // Mirrors the continue-watching row, with the same spacing, sizes and colours, but
            // uses the My Stuff icon and strings.
            Row(
                modifier = Modifier
                    .padding(top = 57.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(painterResource(id = R.drawable.ic_add_to_wishlist),
                    contentDescription = "",
                    modifier = Modifier
                        .size(40.dp),
                    colorResource(R.color.tv_grey_6)
                )
                Column(
                    modifier = Modifier
                        .padding(start = 30.dp)
                        .wrapContentSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.label_added_to_my_stuff),
                        color = colorResource(R.color.white),
                        fontSize = 20.sp,
                        style = MaterialTheme.typography.heading5,
                    )
                    Spacer(modifier = Modifier.size(15.dp))
                    Text(
                        text = stringResource(R.string.added_to_my_stuff_message),
                        color = colorResource(R.color.tv_grey_7),
                        fontSize = 18.sp,
                        style = MaterialTheme.typography.bodyXlargeRegular,
                    )
                }
            }
        }
        // Leaves 104dp of empty space below the hints at the bottom of the item.
        Spacer(modifier = Modifier.size(104.dp))
    }
}
