/*
 * Records a stacked fragment's name, whether it is composed, and its replaceable Bundle.
 */
package au.com.velriria.app.newui

import android.os.Bundle

data class FragmentStackInfo(
    val fragmentName: String,
    val composed: Boolean,
    var parameter: Bundle?
)
