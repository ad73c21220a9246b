/*
 * Applies one scale to both axes plus a rotation about the Z axis, so the element resizes without
 * stretching.
 */
package com.velvedex.ootd.feature.outfit.collage

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class GraphicsLayerLambda(private val curScale: Float, private val curRotation: Float) : Function1<GraphicsLayerScope, Unit> {
        override fun invoke(layer: GraphicsLayerScope) {
            layer.scaleX = curScale
            layer.scaleY = curScale
            layer.rotationZ = curRotation
        }
    }
