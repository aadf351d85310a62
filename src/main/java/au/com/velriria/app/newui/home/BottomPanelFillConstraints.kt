/*
 * Anchors a composable to the parent's start, end and bottom edges; with no top constraint it is
 * not stretched vertically.
 */
package au.com.velriria.app.newui.home

import androidx.constraintlayout.compose.ConstrainScope

internal object BottomPanelFillConstraints : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(constrainScope.parent.end)
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
    }
}
