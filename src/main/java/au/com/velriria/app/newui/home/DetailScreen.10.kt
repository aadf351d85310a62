package au.com.velriria.app.newui.home

import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.DetailScreenInterface
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.app.theme.getBodyLargeRegular
import au.com.velriria.app.theme.getBodyMediumRegular
import au.com.velriria.app.theme.getHeading5
import au.com.velriria.library.utility.common.Functionality

/**
 * TIRAMISU is API 33, so only API 34 and up get the taller 60dp buttons.
 */
private val buttonHeight = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) 60.dp else 50.dp

@Composable
fun BuildButtonsLayout(
    detailScreenInterface: DetailScreenInterface,
    secondPopupState: MutableState<Pair<Boolean, Any>>,
) {
    // Phones get no top padding, while other devices get 15dp.
    Column(
        modifier = Modifier
            .padding(
                top = if (DataHolder.isPhone()) 0.dp else 15.dp,
                bottom = 15.dp
            )
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    )
    {
        val actionButton = detailScreenInterface.detailData?.actionButton
        // Coming-soon titles without early buy only show the dates they become available
        val isComingSoon = actionButton?.wayToWatch?.details?.earlyBuy != true &&
                actionButton?.comingSoon == true

        if (isComingSoon) {
            OutlinedButton(
                onClick = {

                },

                modifier = Modifier
                    .padding(bottom = 15.dp)
                    .fillMaxWidth()
                    .height(54.dp),
                shape = RoundedCornerShape(25),
                border = BorderStroke(1.dp, colorResource(R.color.tv_grey_8)),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.transparent))
            )
            {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(20.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    actionButton?.buyFrom?.let {
                        var purchaseDateModified = Functionality.getDateString(it)
                        // Keeps the text up to the first space plus the next three characters, so
                        // "12 January" becomes "12 Jan". With no space, indexOf gives -1 and only
                        // the first three characters remain. A string shorter than that cut throws
                        // StringIndexOutOfBoundsException.
                        var successIndex = purchaseDateModified.indexOf(" ")
                        purchaseDateModified = purchaseDateModified.substring(0, successIndex + 4)
                        Text(
                            text = "${"Buy from"}: $purchaseDateModified",
                            color = colorResource(id = R.color.tv_grey_8),
                            textAlign = TextAlign.Center,
                            style = getBodyLargeRegular(typography = MaterialTheme.typography)
                        )
                    }
                    actionButton?.rentFrom?.let {
                        var purchaseDateModified = Functionality.getDateString(it)
                        // Same cut as the buy date: the first word, the space and three more
                        // characters.
                        var successIndex = purchaseDateModified.indexOf(" ")
                        purchaseDateModified = purchaseDateModified.substring(0, successIndex + 4)
                        Text(
                            text = "${"Rent from"}: $purchaseDateModified",
                            color = colorResource(id = R.color.tv_grey_8),
                            textAlign = TextAlign.Center,
                            style = getBodyLargeRegular(typography = MaterialTheme.typography)
                        )
                    }
                }
            }
        } else {
            Button(
                onClick = {
                    if (detailScreenInterface.showPurchaseButton()) {
                        // With no priceRules the tap opens no popup at all.
                        detailScreenInterface.detailData?.information?.priceRules?.let { priceRules ->
                            val purchaseData = PurchaseData(
                                title = detailScreenInterface.detailData?.information?.title ?: "",
                                rentalCost = detailScreenInterface.detailData?.actionButton?.rentalCredits,
                                priceRules = priceRules,
                                titleType = detailScreenInterface.detailData?.type ?: "movie"
                            )

                            // The first value turns the popup on and the second carries the data
                            // for it. The same state also carries SubscribeData and
                            // WaysToWatchData.
                            secondPopupState.value = Pair(true, purchaseData)
                        }

                    } else if (detailScreenInterface.showSubscribeButton()) {
                        // For example, a cost of 9.99 gives "$9.99/month".
                        val subscriptionCost = "$" + detailScreenInterface.detailData?.actionButton?.movieBoxSubscriptionCost + "/month"
                        val subscriptionData = SubscribeData(
                            title = detailScreenInterface.detailData?.information?.title ?: "",
                            subscriptionCost = subscriptionCost
                        )
                        secondPopupState.value = Pair(true, subscriptionData)
                    }
                },

                modifier = Modifier
                    .fillMaxWidth()
                    .height(buttonHeight),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.fetch_blue)),
                contentPadding = PaddingValues(top = 0.dp, bottom = 2.dp, start = 0.dp, end = 0.dp)
            ) {
                // Each line centres itself through its own align modifier, so the Start alignment
                // of the column is overridden for both.
                Column(horizontalAlignment = Alignment.Start) {
                    Text(
                        text = getActionButtonMainText(detailScreenInterface.detailData),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = colorResource(id = R.color.pure_white),
                        style = getHeading5(typography = MaterialTheme.typography),
                    )
                    Text(
                        text = getActionButtonSubText(detailScreenInterface.detailData),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        color = colorResource(id = R.color.pure_white),
                        style = getBodyMediumRegular(typography = MaterialTheme.typography),
                    )
                }
            }
        }

        // A missing icon list counts as zero. The button only appears when there are at least two
        // ways to watch.
        val totalWaysToWatchIcons = detailScreenInterface.detailData?.information?.waysToWatchIcons?.size ?: 0
        if (totalWaysToWatchIcons > 1) {
            Button(
                onClick = {
                    detailScreenInterface.fetchThirdPartyAppSchemas(FirebaseRemoteConfigRepository())
                    secondPopupState.value = Pair(true, WaysToWatchData(data = detailScreenInterface))
                },

                modifier = Modifier
                    .padding(top = 15.dp)
                    .fillMaxWidth()
                    .height(buttonHeight),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.tv_grey_4)),
            ) {
                Text(
                    text = stringResource(id = R.string.view_ways_to_watch),
                    style = getButtonTextStyle(color = R.color.pure_white),
                )
            }
        }
    }
}
