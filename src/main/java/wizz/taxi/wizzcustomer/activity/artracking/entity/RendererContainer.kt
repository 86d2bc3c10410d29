package wizz.taxi.wizzcustomer.activity.artracking.entity

import com.google.ar.sceneform.rendering.ModelRenderable

/**
 * The shapes of the navigation aim, built once the models' materials load.
 */
data class RendererContainer(
    val pointersRenderable: ModelRenderable,
    val pointersShadowRenderable: ModelRenderable,
    val insideCircleRenderable: ModelRenderable,
    val outerCircleRenderable: ModelRenderable,
    val aimTrianglesRenderable: ModelRenderable
)
