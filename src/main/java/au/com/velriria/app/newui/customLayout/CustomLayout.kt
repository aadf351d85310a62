package au.com.velriria.app.newui.customLayout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout

// Stacks exactly two children vertically; the second starts panelSize above the bottom edge.
@Composable
fun CustomVerticalLayout(panelSize: Int, modifier: Modifier, content: @Composable () -> Unit){
    Layout(content = content, modifier = modifier){ measures, constraint ->
        layout(constraint.maxWidth, constraint.maxHeight){
            // Both children share these bounds, so panelSize must be at most half the height or
            // min passes max. With maxHeight 1000 and panelSize 300, each child gets 300..700.
            val childConstraint = constraint.copy(minHeight = panelSize, maxHeight = (constraint.maxHeight - panelSize))

            // Any child count but two throws during layout.
            require(measures.size==2)
            measures[0].measure(childConstraint).place(0, 0)
            // This child starts at y=700 in that example; if it measures taller than panelSize, it
            // runs past the bottom edge.
            measures[1].measure(childConstraint).place(0, constraint.maxHeight - panelSize)
        }
    }
}


// Places exactly two children side by side; the second starts panelSize before the right edge.
@Composable
fun CustomHorizontalLayout(panelSize: Int, modifier: Modifier, content: @Composable () -> Unit){
    Layout(content = content, modifier = modifier){ measures, constraint ->
        layout(constraint.maxWidth, constraint.maxHeight){
            // Same rule as above, along the width.
            val childConstraint = constraint.copy(minWidth = panelSize, maxWidth = (constraint.maxWidth - panelSize))

            require(measures.size==2)
            measures[0].measure(childConstraint).place(0, 0)
            measures[1].measure(childConstraint).place(constraint.maxWidth - panelSize, 0)
        }
    }
}
