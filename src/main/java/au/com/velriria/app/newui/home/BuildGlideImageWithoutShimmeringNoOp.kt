/*
 * A do-nothing function object, usable as an empty zero-argument callback.
 */
package au.com.velriria.app.newui.home

internal object BuildGlideImageWithoutShimmeringNoOp : () -> Unit {
    override fun invoke() {}
}
