package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.DetailScreenInterface

// Builds the information section of the detail screen, laying out the title image, icons,
// action text, buttons and synopsis over a gradient for phone and non-phone layouts.
@Composable
fun BuildInformationLayout(
    evUrlExist: Boolean,
    detailScreenInterface: DetailScreenInterface,
    evHeight: Dp,
    fallbackHeight: Dp,
    secondPopupState: MutableState<Pair<Boolean, Any?>>
) {
    // Both branches subtract this from evHeight to place the gradient, so a change here moves the
    // whole section.
    val gradientHeight = if (DataHolder.isPhone()) 285.dp else 248.dp

    // The infinite end offset makes Compose stretch the gradient over the full height of whatever
    // it is drawn on, so the colours run top to bottom across gradientHeight.
    val brush = Brush.linearGradient(
        listOf(
            colorResource(id = R.color.tv_grey_1_00),
            colorResource(id = R.color.tv_grey_1_B0),
            colorResource(id = R.color.tv_grey_1)
        ), start = Offset(0f, 0f), end = Offset(0f, Float.POSITIVE_INFINITY)
    )

    if (DataHolder.isPhone()) {
        Column(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With an image, the gradient's bottom lines up with the image bottom plus 2dp. For
            // example, evHeight 400dp gives 400 - 285 + 2 = 117dp. Without one, the section starts
            // below fallbackHeight plus 40dp.
            Spacer(
                Modifier.height(
                    if (evUrlExist) evHeight - gradientHeight + 2.dp else 40.dp + fallbackHeight
                )
            )

            // The Box stacks the content column over the fixed-height gradient, so content taller
            // than gradientHeight runs past the gradient's bottom.
            Box {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(gradientHeight)
                        .background(brush)
                )
                Column(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(Modifier.fillMaxWidth().height(70.dp))

                    BuildEvTitleImage(evUrlExist, detailScreenInterface)

                    BuildProvidersIcons(detailScreenInterface)

                    BuildActionText(detailScreenInterface.detailData)

                    Spacer(Modifier.height(25.dp))
                    Column(
                        Modifier.padding(start = 15.dp, end = 15.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        BuildButtonsLayout(
                            detailScreenInterface,
                            secondPopupState
                        )
                        BuildSynopsisLayout(
                            detailScreenInterface,
                            secondPopupState
                        )
                        Spacer(Modifier.height(15.dp))
                        BuildParentalAndReviewIcons(detailScreenInterface)
                    }
                }
            }
        }

    } else {
        Column(
            Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The gradient column ends exactly at evHeight. For example, evHeight 600dp gives a
            // 352dp spacer.
            Spacer(Modifier.height(evHeight - gradientHeight))
            //gradient box
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(gradientHeight)
                    .background(brush),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            )
            {
                // The title image sits higher when an image exists, leaving more room inside the
                // fixed-height gradient.
                Spacer(Modifier.fillMaxWidth().height(if (evUrlExist) 40.dp else 70.dp))
                BuildEvTitleImage(evUrlExist, detailScreenInterface)
            }
            Row(
                modifier = Modifier
                    .padding(start = 48.dp, end = 48.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Weights 2 and 1 give this column two thirds of the padded row width and the
                // button column one third.
                Column(
                    Modifier.weight(2f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(Modifier.fillMaxWidth().height(if (evUrlExist) 0.dp else 10.dp))
                    BuildActionText(detailScreenInterface.detailData)

                    BuildParentalAndReviewIcons(detailScreenInterface)

                    BuildSynopsisLayout(detailScreenInterface, secondPopupState)
                }
                // Here the buttons sit in their own column beside the synopsis, whereas the phone
                // layout stacks them above it.
                Column(
                    Modifier
                        .weight(1f)
                        .padding(start = 48.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(Modifier.fillMaxWidth().height(35.dp))

                    BuildProvidersIcons(detailScreenInterface)

                    BuildButtonsLayout(detailScreenInterface, secondPopupState)
                }
            }
        }
    }
}
