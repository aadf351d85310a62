/*
 * Defines the app's text styles on top of a stock Material typography, all drawn from one
 * four-weight font family. Each extension getter on Typography builds a fresh TextStyle on every
 * read and sets only size, weight and family, so line height, letter spacing and colour come from
 * whatever the style is merged with. The getters never read the receiver's values, so any
 * instance, including the Typography value below, yields the same result. Because each getter is
 * marked @get:Composable, callers can read these styles only inside composable functions.
 */
package au.com.velriria.app.theme

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import au.com.velriria.app.R

/**
 * Material typography with every default style; the extension getters below do not draw on its
 * values.
 */
val Typography = Typography()

/**
 * Compose matches a requested FontWeight against these four entries to choose the resource file,
 * so a style asking for ExtraBold is drawn from texta_heavy and one asking for Normal from
 * texta_regular; any other weight is resolved to one of these four by Compose's font matching.
 */
val TextaFont = FontFamily(
    Font(resId = R.font.texta_heavy, weight = FontWeight.ExtraBold),
    Font(resId = R.font.texta_bold, weight = FontWeight.Bold),
    Font(resId = R.font.texta_medium, weight = FontWeight.Medium),
    Font(resId = R.font.texta_regular, weight = FontWeight.Normal),
)

/**
 * Headings run 48, 40, 32, 24, 20 and 18 sp from heading1 to heading6, all at Bold weight.
 */
@get:Composable
 val Typography.heading1 get() = TextStyle(
    fontSize = 48.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.heading2 get() = TextStyle(
    fontSize = 40.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.heading3 get() = TextStyle(
    fontSize = 32.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.heading4 get() = TextStyle(
    fontSize = 24.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.heading5 get() = TextStyle(
    fontSize = 20.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.heading6 get() = TextStyle(
    fontSize = 18.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

/**
 * The body styles come in four weight sets, Heavy for ExtraBold, Bold, Medium and Regular for
 * Normal, each stepping 18, 16, 14, 12 and 10 sp from Xlarge to Xsmall.
 */
@get:Composable
 val Typography.bodyXlargeHeavy get() = TextStyle(
    fontSize = 18.sp,
    fontWeight = FontWeight.ExtraBold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyLargeHeavy get() = TextStyle(
    fontSize = 16.sp,
    fontWeight = FontWeight.ExtraBold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyMediumHeavy get() = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.ExtraBold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodySmallHeavy get() = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.ExtraBold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyXsmallHeavy get() = TextStyle(
    fontSize = 10.sp,
    fontWeight = FontWeight.ExtraBold,
    fontFamily = TextaFont
)

/**
 * At 18 sp and Bold weight this matches heading6 field for field, so the two produce equal
 * TextStyle values.
 */
@get:Composable
 val Typography.bodyXlargeBold get() = TextStyle(
    fontSize = 18.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyLargeBold get() = TextStyle(
    fontSize = 16.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyMediumBold get() = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodySmallBold get() = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyXsmallBold get() = TextStyle(
    fontSize = 10.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyXlargeMedium get() = TextStyle(
    fontSize = 18.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyLargeMedium get() = TextStyle(
    fontSize = 16.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyMediumMedium get() = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodySmallMedium get() = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyXsmallMedium get() = TextStyle(
    fontSize = 10.sp,
    fontWeight = FontWeight.Medium,
    fontFamily = TextaFont
)

/**
 * Only the Regular set has an XXlarge step, at 20 sp, the same size as heading5 but at Normal
 * weight.
 */
@get:Composable
 val Typography.bodyXXlargeRegular get() = TextStyle(
    fontSize = 20.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyXlargeRegular get() = TextStyle(
    fontSize = 18.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyLargeRegular get() = TextStyle(
    fontSize = 16.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodyMediumRegular get() = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = TextaFont
)

@get:Composable
 val Typography.bodySmallRegular get() = TextStyle(
    fontSize = 12.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = TextaFont
)

/**
 * Smallest Regular step: 10 sp at Normal weight, drawn from texta_regular.
 */
@get:Composable
 val Typography.bodyXsmallRegular get() = TextStyle(
    fontSize = 10.sp,
    fontWeight = FontWeight.Normal,
    fontFamily = TextaFont
)
