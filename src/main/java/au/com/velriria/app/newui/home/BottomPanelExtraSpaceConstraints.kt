/*
 * Constrains a composable to the parent's start, top and end edges and its bottom to the top of
 * extraSpace, so it fills the space above that reference.
 */
package au.com.velriria.app.newui.home

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BottomPanelExtraSpaceConstraints(
    private val extraSpace: ConstrainedLayoutReference,
) : Function1<ConstrainScope, Unit> {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.bottom.linkTo(extraSpace.top)
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
