/*
 * Checks PurchaseViewModel.getPurchaseNamePair, which turns a price rule and the page showing it
 * into an option name and a price text. No request is made, so the model gets an empty base URL.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.miscellaneous.V4APIParameterImpl
import au.com.velriria.app.newui.home.SecondPageType
import au.com.velriria.library.utility.common.DeviceManager
import au.com.velriria.network.model.PriceRule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseViewModelTest {

    /**
     * Only duration varies; the price "4.99", "movie" and "HD" stay fixed.
     */
    private fun rule(duration: Int?) = PriceRule("4.99", "movie", "HD", duration, null, null, null, null, null)

    // The purchase screen's options: a rental names its days, a purchase (-1) is "Buy", and only the
    // detail page shows the exact price.
    @Test
    fun namesRentalsByTheirDaysAndPurchasesAsBuy() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val model = PurchaseViewModel("", V4APIParameterImpl(context), APIParameterImpl(context), DeviceManager.getInstance(context))
        // A duration of 172800 seconds divided by 86400 gives 2, hence "2 Days"; with
        // SecondPageType.None the price reads "From $4.99".
        assertEquals(Pair("Rent - 2 Days", "From $4.99"), model.getPurchaseNamePair(rule(172800), SecondPageType.None))
        // A duration of -1 yields "Buy", and on PurchaseDetail the price is shown bare.
        assertEquals(Pair("Buy", "$4.99"), model.getPurchaseNamePair(rule(-1), SecondPageType.PurchaseDetail))
    }
}
