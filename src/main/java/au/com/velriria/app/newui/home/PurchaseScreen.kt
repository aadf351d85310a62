/*
 * Draws a rent-or-buy panel driven by one MutableState pair, whose first element picks the page
 * that BuildPurchasePage draws and whose second element carries the PriceRule chosen on an earlier
 * page. PurchaseScreen creates that state at SecondPageType.None, and ShowPurchaseSelection frames
 * the page as a full-screen card when DataHolder.isPhone() is true, or otherwise as a right-hand
 * panel one third of the screen wide. The first page lists the price rules, tapping one opens its
 * detail page, and tapping the detail item opens the confirmation page. Each header back arrow
 * steps one page back, while the close action and system back call onDestroyMe. Option names,
 * subtitles and format names come from the PurchaseInterface, which the screen fills with the
 * PurchaseViewModel.
 */
package au.com.velriria.app.newui.home

import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.PurchaseInterface
import au.com.velriria.app.newui.home.viewmodel.PurchaseViewModel
import au.com.velriria.app.theme.bodyLargeRegular
import au.com.velriria.app.theme.bodyXlargeBold
import au.com.velriria.app.theme.bodyXlargeRegular
import au.com.velriria.app.theme.heading4
import au.com.velriria.app.theme.heading5
import au.com.velriria.network.model.PriceRule

/**
-----------------------------------------------------------------------------------------------------------------
||                                    Purchase Flow GUI components begin here.                                 ||
-----------------------------------------------------------------------------------------------------------------
 */

@Composable
fun PurchaseScreen(
    viewModel: PurchaseViewModel = hiltViewModel(),
    data: PurchaseData,
    onDestroyMe: () -> Unit
) {
    // remember keeps the current page across recompositions of this screen. The Any() placeholder
    // is never cast, because None is routed to the first page, which ignores the second element.
    val showSecondPageState = remember {
        mutableStateOf<Pair<SecondPageType, Any?>>(Pair(SecondPageType.None, Any()))
    }

    Surface(
        modifier = Modifier
            .fillMaxSize(),
        color = Color.Transparent
    ) {
        // System back on any page calls onDestroyMe and closes the whole flow instead of stepping
        // back one page; only the header arrows step back a page.
        BackHandler(enabled = true) { onDestroyMe() }

        ShowPurchaseSelection(
            data = data,
            purchaseInterface = viewModel,
            onDestroyMe = onDestroyMe,
            showSecondPageType = showSecondPageState
        )
    }
}

/**
 * Chooses the frame around the page and passes the same state and callbacks down unchanged, so
 * page navigation works the same in both layouts.
 */
@Composable
fun ShowPurchaseSelection(
    data: PurchaseData,
    purchaseInterface: PurchaseInterface,
    onDestroyMe: () -> Unit,
    showSecondPageType: MutableState<Pair<SecondPageType, Any?>>
) {
    // Phone branch: the card fills the column and rounds only its top corners by 30 dp.
    if (DataHolder.isPhone()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.black_half_transparent)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val shape = RoundedCornerShape(
                topStart = 30.dp,
                topEnd = 30.dp,
                bottomEnd = 0.dp,
                bottomStart = 0.dp
            )
            Card(modifier = Modifier
                .fillMaxSize(),
                shape = shape,
                elevation = 0.dp
            ) {
                BuildPurchasePage(
                    data = data,
                    purchaseInterface = purchaseInterface,
                    showSecondPageType = showSecondPageType,
                    onDestroyMe = onDestroyMe
                )
            }
        }
    } else {
        // Non-phone branch: a shaded gap on the left and a square-cornered panel on the right,
        // both full height.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives this half-transparent spacer all the width the fixed-width card
            // leaves, which pushes the card against the right edge.
            Spacer(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1.0f)
                    .background(colorResource(R.color.black_half_transparent))
            )

            // Integer division of the screen width in dp, so the remainder is dropped; for
            // example, 1280 dp gives a 426 dp panel.
            val boxWidth = LocalConfiguration.current.screenWidthDp / 3

            val shape = RoundedCornerShape(
                topStart = 0.dp,
                topEnd = 0.dp,
                bottomEnd = 0.dp,
                bottomStart = 0.dp
            )
            Card(modifier = Modifier
                .width(boxWidth.dp)
                .fillMaxHeight(),
                shape = shape,
                elevation = 0.dp
            ) {
                BuildPurchasePage(
                    data = data,
                    purchaseInterface = purchaseInterface,
                    showSecondPageType = showSecondPageType,
                    onDestroyMe = onDestroyMe
                )
            }
        }
    }
}

/**
 * Routes on the first element of the state. Only PurchaseDetail and PurchaseConfirm have their own
 * pages, so None and any other SecondPageType value fall through to the first page.
 */
@Composable
fun BuildPurchasePage(
    data: PurchaseData,
    purchaseInterface: PurchaseInterface,
    showSecondPageType: MutableState<Pair<SecondPageType, Any?>>,
    onDestroyMe: () -> Unit
) {
    when (showSecondPageType.value.first) {
        SecondPageType.PurchaseDetail -> {
            ShowPurchaseDetailPage(
                title = data.title,
                rentalCredits = data.rentalCredits,
                purchaseInterface = purchaseInterface,
                showSecondPageType = showSecondPageType,
                onDestroyMe = onDestroyMe
            )
        }

        SecondPageType.PurchaseConfirm -> {
            ShowPurchaseConfirm(
                title = data.title,
                purchaseInterface = purchaseInterface,
                showSecondPageType = showSecondPageType,
                onDestroyMe = onDestroyMe
            )
        }

        else -> {
            ShowPurchaseFirstPage(
                data = data,
                purchaseInterface = purchaseInterface,
                showSecondPageType = showSecondPageType,
                onDestroyMe = onDestroyMe
            )
        }
    }
}

/**
 * Shows one chosen price rule with its format and a 4K note; tapping the rule moves on to
 * confirmation.
 */
@Composable
fun ShowPurchaseDetailPage(
    title: String,
    rentalCredits: Int?,
    purchaseInterface: PurchaseInterface,
    showSecondPageType: MutableState<Pair<SecondPageType, Any?>>,
    onDestroyMe: () -> Unit
) {
    // Precondition: when the type is PurchaseDetail, the second element must be a PriceRule, or
    // this cast throws ClassCastException. Both places in this file that set PurchaseDetail store
    // one, the first page's tap and the confirm page's back arrow.
    val options = showSecondPageType.value.second as PriceRule

    // Show popup header
    Column(
        modifier = Modifier.padding(start = 15.dp, top = 20.dp, end = 15.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A duration of -1 marks the buy option, the same test the confirm page uses. For rentals,
        // 1 credit gives the singular text, 3 gives "Rent (3 rental credits left)", and null, 0 or
        // a negative count give plain "Rent".
        val titleStr = if (options.duration == -1) {
            // Buy
            "Buy"
        } else if (rentalCredits == 1) {
            "Rent (1 rental credit left)"
        } else if (rentalCredits != null && rentalCredits > 0) {
            "Rent ($rentalCredits rental credits left)"
        } else {
            "Rent"
        }

        // Draw header
        DrawPopupHeader(
            title = titleStr,
            addMoreSpace = true,
            showBackArrow = true,
            onBackPressed = {
                showSecondPageType.value = Pair(SecondPageType.None, Any())
            },
            onDestroyMe = onDestroyMe
        )

        // Show item title
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            modifier = Modifier.weight(1f, false),
            text = title,
            color = colorResource(R.color.tv_grey_7),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyXlargeBold
        )

        // Show Purchase options
        Spacer(modifier = Modifier.height(16.dp))
        // This is the same object as options above. Passing it on to PurchaseConfirm lets that
        // page make the same cast.
        val option = showSecondPageType.value.second as PriceRule
        // Unlike the first page, this page uses only the second element of the pair, as the
        // subtitle. The title is the format name, with a null contentFormat shown as "SD".
        val titleString = purchaseInterface.getPurchaseNamePair(option, SecondPageType.PurchaseDetail)
        BuildListItemLayout(
            priceRule = option,
            title = purchaseInterface.getContentFormatName(option.contentFormat ?: "SD"),
            subTitle = titleString.second,
            showFormatIcon = true,
            purchaseInterface = purchaseInterface
        ) {
            // Moves forward: the confirm page reads this same rule from the state.
            showSecondPageType.value = Pair(SecondPageType.PurchaseConfirm, option)
        }

        // Show 4K info
        Row(
            modifier = Modifier
                .padding(top = 15.dp)
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Draw banner icon
            Icon(
                painterResource(R.drawable.ic_info_circle),
                "",
                modifier = Modifier
                    .padding(end = 20.dp)
                    .wrapContentSize()
            )
            Text(
                modifier = Modifier.weight(1f, false),
                text = stringResource(R.string.label_4k_purchase_info),
                color = colorResource(R.color.tv_grey_7),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodyXlargeRegular
            )
        }
    }
}

/**
 * Summarises the chosen rule (title, price, rental note, format) above a pill-shaped button pinned
 * to the bottom by a weighted spacer.
 */
@Composable
fun ShowPurchaseConfirm(
    title: String,
    purchaseInterface: PurchaseInterface,
    showSecondPageType: MutableState<Pair<SecondPageType, Any?>>,
    onDestroyMe: () -> Unit
) {
    // Same cast precondition as the detail page. The back arrow below writes PurchaseDetail with
    // this unchanged second element, so the detail page's cast still holds after going back.
    val option = showSecondPageType.value.second as PriceRule

    // Show Purchase confirmation
    Column(
        modifier = Modifier
            .padding(start = 15.dp, top = 20.dp, end = 15.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Passed as the format argument of label_confirm_purchase, so the header reads as a buy or
        // a rental confirmation.
        val label = if(option.duration == -1) "Buy" else "Rental"

        // Draw header
        DrawPopupHeader(
            title = stringResource(R.string.label_confirm_purchase, label),
            addMoreSpace = true,
            showBackArrow = true,
            onBackPressed = {
                showSecondPageType.value = Pair(SecondPageType.PurchaseDetail, showSecondPageType.value.second)
            },
            onDestroyMe = onDestroyMe
        )

        // Show item title
        Spacer(modifier = Modifier.height(15.dp))
        Text(
            text = title,
            color = colorResource(R.color.tv_white),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.heading4
        )

        // Show price
        Spacer(modifier = Modifier.height(5.dp))
        // The price is appended with plain string concatenation, so it appears exactly as
        // option.price converts to text, with no currency formatting.
        Text(
            text = "$" + option.price,
            color = colorResource(R.color.tv_grey_7),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyXlargeRegular
        )

        // The rental note is shown only for rules that are not the -1 buy option.
        if (option.duration != -1) {
            // Show Rental info
            Text(
                modifier = Modifier.padding(top = 10.dp),
                text = stringResource(R.string.label_rental_info),
                color = colorResource(R.color.tv_white),
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.bodyXlargeRegular
            )
        }

        // Show Format label
        Row(
            modifier = Modifier.padding(top = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Draw icon
            Icon(
                painterResource(getContentFormatIcon(option.contentFormat ?: "SD")),
                "",
                modifier = Modifier.size(25.dp)
            )
            // Both the icon and the name fall back to "SD" for a null format, so the two always
            // describe the same format.
            Text(
                modifier = Modifier.padding(start = 10.dp, bottom = 2.dp),
                text = purchaseInterface.getContentFormatName(option.contentFormat ?: "SD"),
                color = colorResource(R.color.tv_grey_7),
                style = MaterialTheme.typography.bodyXlargeRegular
            )
        }

        // Draw Purchase button
        Spacer(modifier = Modifier.weight(1f))

        val contentPadding = PaddingValues(
            start = 0.dp,
            top = 0.dp,
            end = 0.dp,
            bottom = 2.dp
        )
        val modifier = Modifier
            .fillMaxWidth()
            .height(buttonHeight)
        // RoundedCornerShape(50) rounds by 50 percent of the size, which gives the button fully
        // round ends at any height.
        androidx.compose.material.Button(
            onClick = {},
            modifier = modifier,
            shape = RoundedCornerShape(50),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.tv_white)
            ),
            contentPadding = contentPadding
        ) {
            Text(
                text = "Buy",
                style = MaterialTheme.typography.bodyXlargeBold
            )
        }

        // Bottom spacer; the SDK-dependent value is computed but the height stays fixed
        val spaceValue = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) 70.0f else 90.0f
        Spacer(modifier = Modifier.height(70.dp))
    }
}

/**
 * Entry page: a header without a back arrow, the item title, then one tappable row per price rule.
 */
@Composable
fun ShowPurchaseFirstPage(
    data: PurchaseData,
    purchaseInterface: PurchaseInterface,
    showSecondPageType: MutableState<Pair<SecondPageType, Any?>>,
    onDestroyMe: () -> Unit
) {
    // Show popup header
    Column(
        modifier = Modifier
            .padding(start = 15.dp, top = 20.dp, end = 15.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Draw header
        DrawPopupHeader(
            title = "Rent or Buy",
            addMoreSpace = true,
            onDestroyMe = onDestroyMe
        )

        // Show item title
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            modifier = Modifier.weight(1f, false),
            text = data.title,
            color = colorResource(R.color.tv_grey_7),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.bodyXlargeBold
        )

        // Show Purchase options
        Spacer(modifier = Modifier.height(16.dp))
        // Only the map's values are used. Sorting by duration descending puts the longest rentals
        // first and the -1 buy option last; for example, durations 24, -1, 48 show as 48, 24, -1.
        // sortedByDescending is stable, so ties keep the map's order.
        data.priceRuleMap.values.sortedByDescending { it.duration }.forEach { option ->
            val titleString = purchaseInterface.getPurchaseNamePair(option, SecondPageType.None)
            // Here the pair's first element is the row title, unlike on the detail page, where the
            // format name replaces it.
            BuildListItemLayout(
                priceRule = option,
                title = titleString.first,
                subTitle = titleString.second,
                showFormatIcon = false,
                purchaseInterface = purchaseInterface
            ) {
                // Stores the tapped rule with the new page type, which satisfies the detail page's
                // cast.
                showSecondPageType.value = Pair(SecondPageType.PurchaseDetail, option)
            }
        }
    }
}

/**
 * The whole 80 dp card is the tap target. The text column takes weight 1f, so it gets the width
 * left after the optional format icon and the chevron, and weight(1f, false) on each Text lets
 * long text shrink within the fixed height.
 */
@Composable
fun BuildListItemLayout(
    title: String,
    subTitle: String?,
    showFormatIcon: Boolean = false,
    priceRule: PriceRule,
    purchaseInterface: PurchaseInterface,
    onClickAction: () -> Unit
) {
    Card(
        modifier = Modifier
            .padding(top = 15.dp)
            .fillMaxWidth()
            .height(80.dp)
            .clickable {
                onClickAction()
            },
        shape = RoundedCornerShape(9.dp),
        elevation = 0.dp
    ) {
        Row(
            modifier = Modifier.background(colorResource(R.color.tv_grey_3)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Draw title items
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 15.dp, end = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Draw title
                Text(
                    modifier = Modifier.weight(1f, false),
                    text = title,
                    color = colorResource(R.color.tv_white),
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.heading5
                )

                // Draw sub-title
                if(subTitle != null) {
                    // When subTitle is null, this line is skipped and the title stands alone at
                    // the top of the column.
                    Text(
                        modifier = Modifier.weight(1f, false),
                        text = subTitle,
                        color = colorResource(R.color.tv_grey_7),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.bodyLargeRegular
                    )
                }
            }

            // Only the detail page passes true; the first page's rows show just the chevron.
            if (showFormatIcon) {
                // Draw format icon
                Icon(
                    painterResource(getContentFormatIcon(priceRule.contentFormat ?: "SD")),
                    "",
                    modifier = Modifier
                        .padding(start = 10.dp, end = 10.dp)
                        .size(25.dp)
                )
            }

            // Draw end chevron
            Icon(
                Icons.Filled.KeyboardArrowRight,
                "",
                modifier = Modifier
                    .padding(end = 10.dp)
                    .size(25.dp)
            )
        }
    }
}

/**
 * Matching is exact and case-sensitive: only "4K" and "HD" get their own icons, and anything else,
 * including "SD" or "hd", gets the SD icon.
 */
private fun getContentFormatIcon(format: String): Int {
    return when (format) {
        "4K" -> R.drawable.icon_info_4k
        "HD" -> R.drawable.icon_info_hd
        else -> R.drawable.icon_info_sd
    }
}
