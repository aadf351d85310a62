package au.com.velriria.app.newui.home.viewmodel

import android.util.Log

/**
 * Error handler for the purchase-success publisher that logs the message with an empty tag.
 */
private object RegisterPurchaseSuccessEventError : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        Log.e("", "observePurchaseSuccessPublisher: ${error?.message}")
    }
}
