/*
 * When applied as a graphics layer block, sets the layer's alpha to 0.99.
 */
package au.com.velriria.app.newui.home

import androidx.compose.ui.graphics.GraphicsLayerScope

class TopMenuSelectorLayer : Function1<GraphicsLayerScope, Unit>{
    override fun invoke(graphicsLayer: GraphicsLayerScope) {
        graphicsLayer.alpha = 0.99f
    }

}
