/*
 * Shows a title, a prepared information string, parental and review icons and a synopsis from the
 * detail data, over a half-transparent backdrop. The layout differs between phones and other
 * devices. SynopsisScreen reads detailData from the DetailScreenInterface and builds a card
 * holding BuildSynopsis followed by BuildCloseImageLayout. On phones the card sits at the bottom
 * with rounded top corners, and elsewhere it is a full-height panel on the right, a third of the
 * screen wide. The back key and the close layout both receive onDestroyMe.
 */
package au.com.velriria.app.newui.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.DetailScreenInterface
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.bodyXlargeRegular
import au.com.velriria.app.theme.heading4

@Composable
fun SynopsisScreen(detailScreenInterface: DetailScreenInterface, onDestroyMe: () -> Unit) {

    Surface(modifier = Modifier.fillMaxSize(), color = Color.Transparent) {
        // Back presses go to onDestroyMe while this composable is composed, so the caller decides
        // how the overlay is removed instead of the default back navigation.
        BackHandler(enabled = true) {
            onDestroyMe()
        }

        val detailData = detailScreenInterface.detailData
        // With null detailData only the empty transparent surface remains, still filling the
        // screen and still catching back presses.
        if (detailData != null) {

            if (DataHolder.isPhone()) {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.black_half_transparent)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The weighted spacer takes whatever height the card leaves unused, pushing
                    // the card to the bottom while the dimmed column background shows above it.
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    )
                    Card(
                        shape = RoundedCornerShape(
                            topStart = 30.dp,
                            topEnd = 30.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 0.dp
                        ),
                        elevation = 0.dp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()

                    ) {
                        // Card content is laid out in a Box by Material's Surface, so the close
                        // layout is drawn after the synopsis and therefore on top of it rather
                        // than below it.
                        BuildSynopsis(detailScreenInterface)
                        BuildCloseImageLayout(onDestroyMe)
                    }
                }
            } else {
                // Here the dimmed background belongs to the spacer rather than a parent, and its
                // weight fills the width left of the fixed-width card, keeping the card at the
                // right edge.
                Row(modifier = Modifier) {
                    Spacer(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .background(colorResource(R.color.black_half_transparent))
                    )
                    // screenWidthDp is an Int, so the division truncates: 1280 / 3 gives 426 dp.
                    val width =
                        (LocalConfiguration.current.screenWidthDp / 3).dp // a third of the screen width

                    Card(
                        shape = RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomEnd = 0.dp,
                            bottomStart = 0.dp
                        ),
                        elevation = 0.dp,
                        modifier = Modifier
                            .width(width)
                            .fillMaxHeight()
                    ) {
                        BuildSynopsis(detailScreenInterface)
                        BuildCloseImageLayout(onDestroyMe)
                    }
                }
            }
        }
    }
}

@Composable
fun BuildSynopsis(
    detailScreenInterface: DetailScreenInterface
) {
    // The data is read from the interface again, and every text falls back to an empty string when
    // detailData or its information is null.
    val detailData = detailScreenInterface.detailData

    Column(
        modifier = Modifier
            .padding(start = 15.dp, top = 20.dp, end = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The title stays on one unwrapped line ending in an ellipsis, and its 50 dp end padding
        // keeps the text clear of that strip on the right.
        Text(
            text = detailData?.information?.title ?: "",
            color = colorResource(id = R.color.tv_white),
            modifier =
                Modifier.padding(
                    top = 2.dp,
                    end = 50.dp
                ),
            softWrap = false,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.heading4
        )

        // A Spacer has no size of its own, so its 16 dp top padding is what produces the vertical
        // gap.
        Spacer(modifier = Modifier.padding(top = 16.dp))

        Text(
            text = detailData?.information?.preparedInformationString ?: "",
            color = colorResource(id = R.color.tv_grey_8),
            style = MaterialTheme.typography.bodyLargeRegular
        )

        Spacer(modifier = Modifier.padding(top = 16.dp))

        BuildParentalAndReviewIcons(detailScreenInterface)

        Spacer(modifier = Modifier.padding(top = 16.dp))

        Text(
            text = detailData?.information?.synopsis ?: "",
            color = colorResource(id = R.color.tv_white),
            style = MaterialTheme.typography.bodyXlargeRegular
        )

        // A trailing 80 dp gap keeps the bottom of the synopsis from ending flush with the card's
        // bottom edge.
        Spacer(modifier = Modifier.padding(top = 80.dp))
    }
}
